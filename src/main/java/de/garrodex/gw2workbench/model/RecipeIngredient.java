/*
 * Holds one recipe ingredient read from item_id and count, each 0 when missing or not numeric.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

public class RecipeIngredient {

    private int itemId;
    private int itemCount;

    public RecipeIngredient(JSONObject recipeIngredientObj) {
        itemId = recipeIngredientObj.optInt("item_id");
        itemCount = recipeIngredientObj.optInt("count");
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getItemId() {
        return itemId;
    }

}
