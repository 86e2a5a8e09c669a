/*
 * Parses a crafting recipe from a JSON object into an ingredient list, the discipline names, the
 * output item id and count, and an achievement id. A missing output_item_id reads as 0, a missing
 * achievement_id as -1 and a missing output_item_count as 1.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recipe {

    private List<RecipeIngredient> ingredientList = new ArrayList<>();
    private List<String> disciplines = new ArrayList<>();
    private int outputItemId;
    private int achievementId;
    private double outputItemCount;

    public Recipe(JSONObject recipeObj) {
        JSONArray ingredientArray = recipeObj.optJSONArray("ingredients");
        if (ingredientArray != null) {
            for (int i = 0; i < ingredientArray.length(); i++) {
                JSONObject ingredientObj = ingredientArray.optJSONObject(i);
                // Ingredients without a positive item_id are skipped, so a recipe with no valid
                // ingredients ends up with an empty list instead of failing.
                if (ingredientObj != null && ingredientObj.optInt("item_id", 0) > 0) {
                    ingredientList.add(new RecipeIngredient(ingredientObj));
                }
            }
        }
        JSONArray disciplineArray = recipeObj.optJSONArray("disciplines");
        if (disciplineArray != null) {
            for (int i = 0; i < disciplineArray.length(); i++) {
                String disciplineString = disciplineArray.optString(i);
                if (disciplineString != null) {
                    disciplines.add(disciplineString);
                }
            }
        }
        outputItemId = recipeObj.optInt("output_item_id");
        achievementId = recipeObj.optInt("achievement_id", -1);
        // Read as a double, so a count of 5 comes back as 5.0.
        outputItemCount = recipeObj.optDouble("output_item_count", 1);
    }

    public int getAchievementId() {
        return achievementId;
    }

    public List<String> getDisciplines() {
        return disciplines;
    }

    public List<RecipeIngredient> getIngredientList() {
        return ingredientList;
    }

    public double getOutputItemCount() {
        return outputItemCount;
    }

}
