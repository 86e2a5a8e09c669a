/*
 * Builds one wing's event list from its JSON object, creating an Event for each object in the
 * events array and passing the locale on.
 */
package de.garrodex.gw2workbench.events2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Wing {

    private List<Event> events = new ArrayList<>();

    public Wing(JSONObject wing, String locale) {
        // A null object or a null locale leaves the event list empty, never null.
        if (wing != null && locale != null) {
            String id = wing.optString("id", "");
            String name = wing.optString("name_" + locale, wing.optString("name_en", ""));
            JSONArray eventsArray = wing.optJSONArray("events");
            if (eventsArray != null) {
                for (int i = 0; i < eventsArray.length(); i++) {
                    JSONObject eventObj = eventsArray.optJSONObject(i);
                    // Non-object entries are skipped rather than turned into empty events.
                    if (eventObj != null) {
                        events.add(new Event(eventObj, locale));
                    }
                }
            }
        }
    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<Event> getEvents() {
        return events;
    }

}
