/*
 * Parses a JSON document into raids, each raid into wings and each wing into events, and flattens
 * the events on request. The constructor passes the locale down through Raid and Wing to Event, so
 * every name is resolved once at parse time. getAllEvents then walks the built tree without
 * reading JSON again.
 */
package de.garrodex.gw2workbench.events2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCatalog {

    private int version;

    private List<Raid> raids = new ArrayList<>();

    public EventCatalog(String data, String locale) {
        // Null input, or text that does not start with a brace, gives an empty catalog with
        // version 0. JSON that fails to parse is printed, and the catalog also stays empty.
        if (data != null && data.startsWith("{")) {
            try {

                JSONObject evensJsonObject = new JSONObject(data);
                version = evensJsonObject.optInt("version", 0);
                JSONArray dataJsonArray = evensJsonObject.optJSONArray("data");
                if (dataJsonArray != null) {
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        // Entries of the data array that are not objects are skipped.
                        JSONObject raidObj = dataJsonArray.optJSONObject(i);
                        if (raidObj != null) {
                            raids.add(new Raid(raidObj, locale));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new list on each call, in raid, then wing, then event order, so changes to the
     * result do not reach the catalog.
     */
    public List<Event> getAllEvents() {
        List<Event> events = new ArrayList<>();
        if (this.raids != null) {
            for (Raid raid : this.raids) {
                List<Wing> wings = raid.getWings();
                if (wings != null) {
                    for (Wing wing : wings) {
                        List<Event> wingEvents = wing.getEvents();
                        if (wingEvents != null) {
                            events.addAll(wingEvents);
                        }
                    }
                }
            }
        }
        return events;
    }

    public int getVersion() {
        return this.version;
    }
}
