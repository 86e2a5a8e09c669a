/*
 * Groups skill restrictions into five lists, one per game-mode key: pve, pvp, special, wvw and
 * fractals. The constructor fills each list from the JSON array under the matching key. All lists
 * are created empty up front and the getters hand out those same list objects, so a null object or
 * a missing key yields an empty list rather than null. A caller that modifies a returned list
 * modifies this object. The Gson annotations map the fields to the same key names for Gson.
 */
package de.garrodex.gw2workbench.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameModeSkills {
   @SerializedName("pve")
   private final List<SkillRestriction> pve = new ArrayList<>();
   @SerializedName("pvp")
   private final List<SkillRestriction> pvp = new ArrayList<>();
   @SerializedName("special")
   private final List<SkillRestriction> special = new ArrayList<>();
   @SerializedName("wvw")
   private final List<SkillRestriction> wvw = new ArrayList<>();
   @SerializedName("fractals")
   private final List<SkillRestriction> fractals = new ArrayList<>();

   public GameModeSkills(JSONObject object) {
      JSONArray array;
      SkillRestriction restriction;
      // A null object skips all parsing and leaves five empty lists.
      if (object != null) {
         if (object.has("pve")) {
            // The has check alone is not enough. A key whose value is not an array makes
            // optJSONArray return null, and that key is skipped.
            array = object.optJSONArray("pve");
            if (array != null) {
               int length = array.length();
               for (int index = 0; index < length; index++) {
                  // optJSONObject gives null for an element that is not an object, but the null is
                  // still passed on. SkillRestriction turns it into id 0 with no access condition
                  // and a 0 to 80 level range, so every array slot adds exactly one entry.
                  restriction = new SkillRestriction(array.optJSONObject(index));
                  this.pve.add(restriction);
               }
            }
         }

         // Same steps as the pve block. The five blocks are independent, so a malformed value
         // under one key does not affect the others.
         if (object.has("pvp")) {
            array = object.optJSONArray("pvp");
            if (array != null) {
               int length = array.length();
               for (int index = 0; index < length; index++) {
                  restriction = new SkillRestriction(array.optJSONObject(index));
                  this.pvp.add(restriction);
               }
            }
         }

         if (object.has("special")) {
            array = object.optJSONArray("special");
            if (array != null) {
               int length = array.length();
               for (int index = 0; index < length; index++) {
                  restriction = new SkillRestriction(array.optJSONObject(index));
                  this.special.add(restriction);
               }
            }
         }

         if (object.has("wvw")) {
            array = object.optJSONArray("wvw");
            if (array != null) {
               int length = array.length();
               for (int index = 0; index < length; index++) {
                  restriction = new SkillRestriction(array.optJSONObject(index));
                  this.wvw.add(restriction);
               }
            }
         }

         if (object.has("fractals")) {
            array = object.optJSONArray("fractals");
            if (array != null) {
               int length = array.length();
               for (int index = 0; index < length; index++) {
                  restriction = new SkillRestriction(array.optJSONObject(index));
                  this.fractals.add(restriction);
               }
            }
         }
      }

   }

   /**
    * Returns the stored list itself; the other four getters do the same.
    */
   public final List<SkillRestriction> getFractals() {
      return this.fractals;
   }

   public final List<SkillRestriction> getPve() {
      return this.pve;
   }

   public final List<SkillRestriction> getPvp() {
      return this.pvp;
   }

   public final List<SkillRestriction> getSpecial() {
      return this.special;
   }

   public final List<SkillRestriction> getWvw() {
      return this.wvw;
   }
}
