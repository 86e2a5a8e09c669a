/*
 * Reads one skill restriction from JSON: an id, an optional access condition and a level range. A
 * null object or missing parts fall back to id 0, no condition and the range 0 to 80.
 */
package de.garrodex.gw2workbench.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public final class SkillRestriction {
   private final int id;
   @SerializedName("required_access")
   private final AccessCondition requiredAccess;
   private final LevelRange level;

   public SkillRestriction(JSONObject object) {
      this.id = object != null ? object.optInt("id", 0) : 0;
      AccessCondition access;
      if (object != null) {
         // A required_access value that is missing or is not an object leaves requiredAccess null.
         // Callers must check for null before calling isSatisfiedBy.
         JSONObject accessObject = object.optJSONObject("required_access");
         if (accessObject != null) {
            access = new AccessCondition(accessObject);
         } else {
            access = null;
         }
      } else {
         access = null;
      }

      this.requiredAccess = access;
      if (object != null) {
         // The parameter is reused to hold the nested level object. A missing one becomes
         // LevelRange(null), which is the range 0 to 80.
         object = object.optJSONObject("level");
      } else {
         object = null;
      }

      this.level = new LevelRange(object);
   }

   public final int getId() {
      return this.id;
   }

   public final LevelRange getLevel() {
      return this.level;
   }

   public final AccessCondition getRequiredAccess() {
      return this.requiredAccess;
   }
}
