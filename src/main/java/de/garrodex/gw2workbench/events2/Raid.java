/*
 * Builds one raid's wing list from its JSON object, creating a Wing for each object in the wings
 * array and skipping other entries.
 */
package de.garrodex.gw2workbench.events2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Raid {

    private List<Wing> wings = new ArrayList<>();

    public Raid(JSONObject raid, String locale) {
        // A null object or a null locale leaves the wing list empty rather than null.
        if (raid != null && locale != null) {
            String id = raid.optString("id", "");
            String name = raid.optString("name_" + locale, raid.optString("name_en", ""));
            JSONArray wingsArray = raid.optJSONArray("wings");
            if (wingsArray != null) {
                for (int i = 0; i < wingsArray.length(); i++) {
                    JSONObject wingObj = wingsArray.optJSONObject(i);
                    if (wingObj != null) {
                        wings.add(new Wing(wingObj, locale));
                    }
                }
            }
        }
    }

    /**
     * Returns the field itself, so callers that change the list change this raid.
     */
    public List<Wing> getWings() {
        return wings;
    }
}
