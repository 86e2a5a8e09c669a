/*
 * Holds one achievement category read from JSON: its id, name, description, sort order, icon URL
 * and the ids of the achievements it contains. Values are set only in the constructor and are
 * returned unchanged by the getters.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class with achievement category values.
 *
 */
public class AchievementCategory {
    /**
     * ID of the category
     */
    private int id;
    /**
     * Name of the category
     */
    private String name;
    /**
     * Description of the category
     */
    private String description;
    /**
     * The order the categories can be sorted in
     */
    private int order;
    /**
     * Icon Url for the category
     */
    private String iconUrl;
    /**
     * IDs of contained achievements
     */
    private List<Integer> achievements;

    public AchievementCategory(JSONObject jsonObject) {
        achievements = new ArrayList<>();
        // A null object leaves the achievement list empty, id and order at 0, and the name,
        // description and icon URL null.
        if (jsonObject == null)
            return;

        id = jsonObject.optInt("id", 0);
        name = jsonObject.optString("name", "");
        description = jsonObject.optString("description", "");
        order = jsonObject.optInt("order", 0);
        // When the icon key is missing, a fixed default icon URL is stored instead.
        iconUrl = jsonObject.optString("icon", "https://render.guildwars2.com/file/E00460A2CAD85D47406EAB4213D1010B3E80C9B0/42675.png");
        JSONArray achievementsArray = jsonObject.optJSONArray("achievements");
        if (achievementsArray != null) {
            for (int i = 0; i < achievementsArray.length(); i++) {
                // Missing or non-numeric entries read as -1, and any id below 0 is skipped, so [5,
                // "x", 7] gives [5, 7].
                int achievement = achievementsArray.optInt(i, -1);
                if (achievement >= 0) {
                    achievements.add(achievement);
                }
            }
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Integer> getAchievements() {
        return achievements;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }
}
