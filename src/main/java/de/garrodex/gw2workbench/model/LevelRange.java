/*
 * Reads a minimum and maximum level from JSON.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

public final class LevelRange {
   private final int max;
   private final int min;

   public LevelRange(JSONObject object) {
      this.min = object != null ? object.optInt("min") : 0;
      // A null object gives the range 0 to 80. An object that lacks max, however, gives max 0,
      // because optInt falls back to 0.
      this.max = object != null ? object.optInt("max") : 80;
   }

   public final int getMax() {
      return this.max;
   }

   public final int getMin() {
      return this.min;
   }
}
