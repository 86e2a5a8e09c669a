package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

public class AchievementBit {
    public static final String TYPE_TEXT = "Text";
    public static final String TYPE_MINIPET = "Minipet";
    public static final String TYPE_ITEM = "Item";
    public static final String TYPE_SKIN = "Skin";
    /**
     * Type of the bit, e.g. Text, Minipet, Item or Skin
     */
    private String type;
    /**
     * ID of the item, skin or minipet
     */
    private int id;
    /**
     * Text of the bit
     */
    private String text;

    /**
     * A null object leaves type and text null and id 0; missing keys give "" and 0. Compare the
     * type against the TYPE_ constants above.
     */
    public AchievementBit(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        type = jsonObject.optString("type", "");
        id = jsonObject.optInt("id", 0);
        text = jsonObject.optString("text", "");
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
