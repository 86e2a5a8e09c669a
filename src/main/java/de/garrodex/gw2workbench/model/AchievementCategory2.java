/*
 * Holds an achievement category parsed from a JSON object; a null object leaves id, order and item
 * id at 0, the name empty and the icon URL null, and only the name and icon URL are readable from
 * outside.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

public class AchievementCategory2 {
    private int id;
    private String name = "";
    private String iconUrl;
    private int order;
    private int itemId;

    public AchievementCategory2(JSONObject json) {
        if (json != null) {


            id = json.optInt("id", 0);
            name = json.optString("name", "");
            iconUrl = json.optString("icon");
            order = json.optInt("order");
            itemId = json.optInt("item_id", 0);
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }
}
