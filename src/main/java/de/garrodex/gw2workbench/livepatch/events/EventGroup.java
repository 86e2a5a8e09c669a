/*
 * Parses one group object of the event catalog into a localized name, a type, a list of named
 * filters and its events, with each event object turned into a ScheduledEvent. The group name and
 * each filter name are read from the key with the language suffix, then from the English key, then
 * fall back to an empty string. findEvent scans the parsed events by id.
 */
package de.garrodex.gw2workbench.livepatch.events;

import de.garrodex.gw2workbench.listeners.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventGroup {
    private String name;
    private String type;
    private List<EventFilter> filters;
    private List<Event> events;

    /**
     * A null root leaves name and type null and both lists empty, and entries that are not objects
     * are skipped in both loops.
     */
    public EventGroup(JSONObject root, String language) {
        filters = new ArrayList<>();
        events = new ArrayList<>();
        if (root != null) {
            int i;
            type = root.optString("group_type", "");
            // For language "de", this reads group_name_de, then group_name_en, then "".
            name = root.optString("group_name_" + language, root.optString("group_name_en", ""));

            JSONArray filterArray = root.optJSONArray("filter");
            if (filterArray != null) {
                for (i = 0; i < filterArray.length(); i++) {
                    JSONObject filterObject = filterArray.optJSONObject(i);

                    if (filterObject != null) {
                        filters.add(new EventFilter(filterObject, language));
                    }
                }
            }

            JSONArray eventArray = root.optJSONArray("events");

            if (eventArray != null) {
                for (i = 0; i < eventArray.length(); i++) {
                    JSONObject eventObject = eventArray.optJSONObject(i);

                    if (eventObject != null) {
                        events.add(new ScheduledEvent(eventObject, language));
                    }
                }
            }
        }
    }

    public Event findEvent(int eventId) {
        // This is a linear scan in JSON order: the first event with the id wins, and null is
        // returned if none matches.
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getId() == eventId) {
                return events.get(i);
            }
        }

        return null;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<EventFilter> getFilters() {
        return filters;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * EventFilter is an inner, non-static class, so each filter is created through an enclosing
     * group instance and stays tied to it.
     */
    public class EventFilter {
        private String filter;
        private String name;

        public EventFilter(JSONObject root, String language) {
            filter = "";
            name = "";

            if (root != null) {
                name = root.optString("name_" + language, root.optString("name_en", ""));
                filter = root.optString("filter", "");
            }
        }

        public String getFilter() {
            return filter;
        }

        public String getName() {
            return name;
        }
    }
}
