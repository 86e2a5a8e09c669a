/*
 * Reads an item's id, type, name, icon and rarity from JSON, and turns the rarity word into a
 * numeric level through GameUtils.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

import de.garrodex.gw2workbench.helper.GameUtils;

public class Item {
   private int id;
   private String type = "";
   private String name = "";
   private String rarity = "Basic";
   private String iconUrl;

   public Item(JSONObject object) {
      // A null object keeps the field defaults: id 0, empty type and name, rarity "Basic", and a
      // null icon URL.
      if (object != null) {
         this.id = object.optInt("id", 0);
         this.type = object.optString("type", "");
         this.name = object.optString("name", "");
         // No default is given here, yet optString still returns an empty string for a missing
         // key. The icon URL is therefore null only when the object itself was null.
         this.iconUrl = object.optString("icon");
         this.rarity = object.optString("rarity", "Basic");
      }

   }

   public String getIconUrl() {
      return this.iconUrl;
   }

   public String getName() {
      return this.name;
   }

   public int getRarityLevel() {
      // The conversion is done by GameUtils.parseRarity; a missing rarity reaches it as "Basic".
      return GameUtils.parseRarity(this.rarity);
   }
}
