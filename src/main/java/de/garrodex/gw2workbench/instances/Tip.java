/*
 * Holds one fractal tip: its localized text and an item id, read from a JSON object while Fractal
 * parses its tips array.
 */
package de.garrodex.gw2workbench.instances;

import org.json.JSONObject;

public class Tip {

    private String text;
    private int itemId;

    public Tip(JSONObject tip, String locale) {
        if (tip != null) {
            // Tries text_<locale>, then text_en, then an empty string; a missing itemId reads as
            // 0.
            text = tip.optString("text_" + locale, tip.optString("text_en", ""));
            itemId = tip.optInt("itemId", 0);
        }
    }

    public int getItemId() {
        return itemId;
    }

    public String getText() {
        return text;
    }

}
