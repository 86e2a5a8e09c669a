/*
 * Reads one category from JSON, using 0 for missing numbers and an empty string for missing
 * strings. Categories sort by their order value, so sorting a list puts them in that sequence.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class Category implements Comparable<Category> {
   private int id;
   private String name;
   private String description;
   private String iconUrl;
   private int order;

   public Category(JSONObject jsonObject) {
      Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
      // The id is kept separately from the order, so it plays no part in sorting.
      this.id = jsonObject.optInt("id", 0);
      String name = jsonObject.optString("name", "");
      Intrinsics.checkNotNullExpressionValue(name, "jsonObject.optString(\"name\", \"\")");
      this.name = name;
      String description = jsonObject.optString("description", "");
      Intrinsics.checkNotNullExpressionValue(description, "jsonObject.optString(\"description\", \"\")");
      this.description = description;
      String iconUrl = jsonObject.optString("icon", "");
      Intrinsics.checkNotNullExpressionValue(iconUrl, "jsonObject.optString(\"icon\", \"\")");
      this.iconUrl = iconUrl;
      this.order = jsonObject.optInt("order", 0);
   }

   public final int getId() {
      return this.id;
   }

   public final String getName() {
      return this.name;
   }

   public final String getIconUrl() {
      return this.iconUrl;
   }

   @Override
   public int compareTo(Category other) {
      Intrinsics.checkNotNullParameter(other, "other");
      // Subtraction gives the sign directly. For example, orders 3 and 7 give -4, so this category
      // sorts first. Equal orders return 0, whatever the ids or names are.
      return this.order - other.order;
   }

}
