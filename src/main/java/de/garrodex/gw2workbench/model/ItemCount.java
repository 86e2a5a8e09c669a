/*
 * Pairs an item id with a count that can be changed later. It is built either from two values or
 * from JSON, where a null object or missing keys leave zeros.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

public class ItemCount {
   private int count;
   private int itemId;

   public ItemCount(int itemId, int count) {
      this.itemId = itemId;
      this.count = count;
   }

   public ItemCount(JSONObject object) {
      if (object != null) {
         // optInt without a default yields 0 for a missing or non-numeric key.
         this.itemId = object.optInt("id");
         this.count = object.optInt("count");
      }

   }

   public int getCount() {
      return this.count;
   }

   public int getItemId() {
      return this.itemId;
   }

   public void setCount(int count) {
      this.count = count;
   }
}
