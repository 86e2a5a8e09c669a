/*
 * Holds one reward parsed from JSON: its type, which the TYPE_ constants list, a count, an id and
 * a region.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

public class RewardEntry {

    public static final String TYPE_COINS = "Coins";
    public static final String TYPE_ITEM = "Item";
    public static final String TYPE_MASTERY = "Mastery";
    public static final String TYPE_TITLE = "Title";

    private int count;
    private int id;
    private String region;
    private String type;

    public RewardEntry(JSONObject json) {
        // With a null object, count and id stay 0, but type and region stay null instead of the
        // empty strings a parsed object yields.
        if (json != null) {


            type = json.optString("type", "");
            count = json.optInt("count", 0);
            id = json.optInt("id", 0);
            region = json.optString("region", "");
        }
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getRegion() {
        return region;
    }

    public String getType() {
        return type;
    }
}
