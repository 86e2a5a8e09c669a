/*
 * Builds a catalog of event groups from a JSON string and finds events in it by id. The
 * constructor reads the top-level version and hands each object in the data array to EventGroup,
 * which builds the events. findEvent then asks the groups in parsed order.
 */
package de.garrodex.gw2workbench.livepatch.events;

import de.garrodex.gw2workbench.listeners.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCatalog {
    private List<EventGroup> groups;
    private int version;

    /**
     * A null string gives an empty catalog with version 0. A JSON error stops parsing but keeps
     * the groups added before it; entries of data that are not objects are skipped.
     */
    public EventCatalog(String jsonString, String language) {
        int i;
        groups = new ArrayList<>();

        if (jsonString != null) {
            try {
                JSONObject json = new JSONObject(jsonString);

                version = json.optInt("version");

                JSONArray groupArray = json.optJSONArray("data");
                if (groupArray != null) {
                    for (i = 0; i < groupArray.length(); i++) {
                        JSONObject group = groupArray.optJSONObject(i);
                        if (group != null) {
                            groups.add(new EventGroup(group, language));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Event findEvent(int eventId) {
        Event event;

        if (groups != null) {

            // The first group holding the id wins, so a duplicate id in a later group is never
            // returned.
            for (int i = 0; i < groups.size(); i++) {
                event = groups.get(i).findEvent(eventId);

                if (event != null) {
                    return event;
                }
            }

        }

        return null;
    }

    public List<EventGroup> getGroups() {
        return groups;
    }

    public int getVersion() {
        return version;
    }
}
