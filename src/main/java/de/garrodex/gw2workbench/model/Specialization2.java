/*
 * Parses a specialization from JSON: id, name, profession, elite flag, icon and background URLs,
 * and the ids of its minor and major traits. The constructor rejects a null object instead of
 * substituting defaults, while missing keys take 0, false or an empty string. Both trait lists are
 * created empty before parsing, so a missing array leaves an empty list. The getters hand out
 * these same lists.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class Specialization2 {
   private final String backgroundUrl;
   private final boolean elite;
   private final int id;
   private final String profession;
   private final String name;
   private final String iconUrl;
   private final List<Integer> _majorTraits;
   private final List<Integer> _minorTraits;

   public Specialization2(JSONObject jsonObject) {
      Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
      this.id = jsonObject.optInt("id", 0);
      String name = jsonObject.optString("name", "");
      Intrinsics.checkNotNullExpressionValue(name, "jsonObject.optString(\"name\", \"\")");
      this.name = name;
      String profession = jsonObject.optString("profession", "");
      Intrinsics.checkNotNullExpressionValue(profession, "jsonObject.optString(\"profession\", \"\")");
      this.profession = profession;
      this.elite = jsonObject.optBoolean("elite", false);
      // The lists must exist before the loops below add to them.
      this._minorTraits = new ArrayList<>();
      this._majorTraits = new ArrayList<>();
      String icon = jsonObject.optString("icon", "");
      Intrinsics.checkNotNullExpressionValue(icon, "jsonObject.optString(\"icon\", \"\")");
      this.iconUrl = icon;
      String background = jsonObject.optString("background", "");
      Intrinsics.checkNotNullExpressionValue(background, "jsonObject.optString(\"background\", \"\")");
      this.backgroundUrl = background;
      JSONArray traits = jsonObject.optJSONArray("minor_traits");
      int traitId;
      if (traits != null) {
         int length = traits.length();
         for (int index = 0; index < length; index++) {
            // -1 is the default for non-numeric elements, and the >= 0 test drops it. Any negative
            // id is dropped the same way, so only non-negative trait ids are kept.
            traitId = traits.optInt(index, -1);
            if (traitId >= 0) {
               this._minorTraits.add(traitId);
            }
         }
      }

      // The variable is reused for the major trait array; the two lists are filled independently.
      traits = jsonObject.optJSONArray("major_traits");
      if (traits != null) {
         int length = traits.length();
         for (int index = 0; index < length; index++) {
            traitId = traits.optInt(index, -1);
            if (traitId >= 0) {
               this._majorTraits.add(traitId);
            }
         }
      }

   }

   public final String getBackgroundUrl() {
      return this.backgroundUrl;
   }

   public final boolean isElite() {
      return this.elite;
   }

   public final String getIconUrl() {
      return this.iconUrl;
   }

   public final int getId() {
      return this.id;
   }

   /**
    * Returns the stored list itself, so changes made by a caller alter this specialization.
    */
   public final List<Integer> getMajorTraits() {
      return this._majorTraits;
   }

   public final List<Integer> getMinorTraits() {
      return this._minorTraits;
   }

   public final String getName() {
      return this.name;
   }

}
