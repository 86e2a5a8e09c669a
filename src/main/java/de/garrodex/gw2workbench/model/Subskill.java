/*
 * Holds a subskill's id and attunement read from JSON. The object must not be null, and missing
 * keys give 0 and an empty string.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class Subskill {
   private final String attunement;
   private final int id;

   public Subskill(JSONObject jsonObject) {
      Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
      this.id = jsonObject.optInt("id", 0);
      this.attunement = jsonObject.optString("attunement", "");
   }

   public final int getId() {
      return this.id;
   }

}
