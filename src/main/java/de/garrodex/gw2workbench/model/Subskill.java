package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

import e.w.d.j;

public final class Subskill {
   private final String attunement;
   private final int id;

   public Subskill(JSONObject jsonObject) {
      j.e(jsonObject, "jsonObject");
      // Missing keys give id 0 and an empty attunement.
      this.id = jsonObject.optInt("id", 0);
      this.attunement = jsonObject.optString("attunement", "");
   }

   public final int getId() {
      return this.id;
   }

}
