/*
 * Holds one mastery read from JSON: its id, name, description, sort order and the ids of the
 * achievement categories it covers. Values are set only in the constructor.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class with mastery values.
 *
 */
public class Mastery {
    /**
     * ID of the mastery
     */
    private String id;
    /**
     * Name of the mastery
     */
    private String name;
    /**
     * Description of the mastery
     */
    private String description;
    /**
     * The order for sorting the masteries
     */
    private int order;
    /**
     * IDs of contained achievement categories
     */
    private List<Integer> categories;

    public Mastery(JSONObject jsonObject) {
        categories = new ArrayList<>();
        // A null object leaves an empty category list, order 0, and the id, name and description
        // null.
        if (jsonObject == null)
            return;

        id = jsonObject.optString("id", "");
        name = jsonObject.optString("name", "");
        description = jsonObject.optString("description", "");
        order = jsonObject.optInt("order", 0);
        JSONArray categoriesArray = jsonObject.optJSONArray("categories");
        if (categoriesArray != null) {
            for (int i = 0; i < categoriesArray.length(); i++) {
                // Missing or non-numeric entries read as -1, and any id below 0 is dropped, so [2,
                // null, 4] gives [2, 4].
                int category = categoriesArray.optInt(i, -1);
                if (category >= 0) {
                    categories.add(category);
                }
            }
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Integer> getCategories() {
        return categories;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }
}
