package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a title's id, its name and the ids of the achievements linked to it.
 */
public class Title {
   private List<Integer> achievements = new ArrayList<>();
   private int id;
   private String name = "";

   public Title(JSONObject object) {
      // A null object leaves id 0, an empty name and no achievements.
      if (object != null) {
         this.id = object.optInt("id", 0);
         this.name = object.optString("name", "");
         JSONArray achievementsArray = object.optJSONArray("achievements");
         if (achievementsArray != null) {
            int length = achievementsArray.length();

            for(int index = 0; index < length; ++index) {
               // -1 is the default for non-numeric elements. The >= 0 test drops it along with any
               // other negative id, so only valid ids are added.
               int achievementId = achievementsArray.optInt(index, -1);
               if (achievementId >= 0) {
                  this.achievements.add(achievementId);
               }
            }
         }
      }

   }

   public String getName() {
      return this.name;
   }
}
