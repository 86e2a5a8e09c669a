/*
 * Holds one event's id, localized name and lower-cased type, read from a JSON object when Wing
 * parses its events array.
 */
package de.garrodex.gw2workbench.events2;

import org.json.JSONObject;

public class Event {
    private String id;
    private String name;
    private String type;

    public Event(JSONObject event, String locale) {
        // With a null object or a null locale, all three fields stay null.
        if (event != null && locale != null) {
            this.id = event.optString("id", "");
            // Looks up name_<locale> first, then name_en, then falls back to an empty string.
            this.name = event.optString("name_" + locale, event.optString("name_en", ""));
            this.type = event.optString("type", "").toLowerCase();
        }
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }
}
