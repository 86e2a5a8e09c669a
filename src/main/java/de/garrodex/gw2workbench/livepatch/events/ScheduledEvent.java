/*
 * Holds one catalog event read from JSON and answers the Event interface from it. The constructor
 * fills each field from the event object, using defaults for missing keys. It also turns the times
 * object into a WeeklySchedule and turns location, polygon and polyline objects into marker and
 * overlay objects. Time queries (next start, next end, schedule list, upcoming times, next index)
 * are delegated to that schedule, with the event's duration passed where an occurrence's end
 * matters. Ordering is delegated to EventComparators.
 */
package de.garrodex.gw2workbench.livepatch.events;

import de.garrodex.gw2workbench.listeners.Event;
import de.garrodex.gw2workbench.listeners.EventComparators;
import de.garrodex.gw2workbench.events.EventTime;
import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker;
import de.garrodex.gw2workbench.gw2maps.marker.PolygonOverlay;
import de.garrodex.gw2workbench.gw2maps.marker.PolylineOverlay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduledEvent implements Event {
    private String description;
    private int duration;
    private int eventId;
    private String name;
    private String imageResName;
    private String type;
    private String locationName;
    private int floor;
    private int level;
    private List<String> filters;
    private List<PoiMarker> locations;
    private List<PolygonOverlay> polygons;
    private List<PolylineOverlay> polylines;
    private WeeklySchedule schedule;
    private List<String> waypoints;

    /**
     * The constructor is package-private, so only code in this package builds events. Lists and
     * strings get defaults first, so a null object still yields empty lists, while schedule and
     * description are set only when an object is given.
     */
    ScheduledEvent(JSONObject eventObject, String language) {
        locationName = "";
        floor = 0;
        type = "";
        imageResName = "placeholder_quaggan";
        duration = 0;
        name = "";
        waypoints = new ArrayList<>();
        filters = new ArrayList<>();
        locations = new ArrayList<>();
        polygons = new ArrayList<>();
        polylines = new ArrayList<>();

        if (eventObject != null) {
            level = eventObject.optInt("level", 0);

            JSONObject times = eventObject.optJSONObject("times");
            // A missing times object still yields a schedule, with seven empty days.
            schedule = new WeeklySchedule(times);

            JSONArray waypointArray = eventObject.optJSONArray("waypoints");
            if (waypointArray != null) {
                for (int i = 0; i < waypointArray.length(); i++) {
                    // Entries that optString cannot read become "" instead of being dropped, so
                    // the list keeps the JSON array's length.
                    waypoints.add(waypointArray.optString(i, ""));
                }
            }

            duration = eventObject.optInt("duration", 0);
            // This is a localized lookup: with language "fr", name_fr is tried, then name_en, then
            // "".
            name = eventObject.optString("name_" + language, eventObject.optString("name_en", ""));
            locationName = eventObject.optString("location_name_" + language, eventObject.optString("location_name_en", ""));

            JSONArray locationArray = eventObject.optJSONArray("locations");
            if (locationArray != null) {
                for (int i = 0; i < locationArray.length(); i++) {
                    JSONObject locationObject = locationArray.optJSONObject(i);
                    if (locationObject != null) {
                        // Entries that are not objects are skipped, here and in the polygon and
                        // polyline loops below.
                        locations.add(new PoiMarker(locationObject));
                    }
                }
            }

            JSONArray polygonArray = eventObject.optJSONArray("polygons");
            if (polygonArray != null) {
                for (int i = 0; i < polygonArray.length(); i++) {
                    JSONObject polygonObject = polygonArray.optJSONObject(i);
                    if (polygonObject != null) {
                        polygons.add(new PolygonOverlay(polygonObject));
                    }
                }
            }

            JSONArray polylineArray = eventObject.optJSONArray("polylines");
            if (polylineArray != null) {
                for (int i = 0; i < polylineArray.length(); i++) {
                    JSONObject polylineObject = polylineArray.optJSONObject(i);
                    if (polylineObject != null) {
                        polylines.add(new PolylineOverlay(polylineObject));
                    }
                }
            }

            floor = eventObject.optInt("floor");
            type = eventObject.optString("type", "");
            imageResName = eventObject.optString("image_res_name", "placeholder_quaggan");
            // Without a localized or English description, org.json's optString(key) yields "".
            description = eventObject.optString("description_" + language, eventObject.optString("description_en"));

            JSONArray filterArray = eventObject.optJSONArray("filters");
            if (filterArray != null) {
                for (int i = 0; i < filterArray.length(); i++) {
                    // The null fallback marks entries that optString could not read, and those are
                    // dropped, unlike waypoints.
                    String filter = filterArray.optString(i, null);

                    if (filter != null) {
                        filters.add(filter);
                    }
                }
            }

            eventId = eventObject.optInt("id", -1);
            eventObject.optString("wiki_url");
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public List<String> getFilters() {
        return filters;
    }

    @Override
    public int getFloor() {
        return floor;
    }

    @Override
    public int getId() {
        return eventId;
    }

    @Override
    public String getImageResName() {
        return imageResName;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getLocationName() {
        return locationName;
    }

    @Override
    public List<PoiMarker> getLocations() {
        // Returns the internal list itself, so a caller's changes are seen by this event; the
        // other list getters do the same.
        return locations;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getNextEndMillis() {
        // Passing the duration lets an occurrence that has started but not yet ended still count
        // as the next one.
        return schedule.getNextTimeMillis(duration);
    }

    @Override
    public long getNextStartMillis() {
        // With zero duration, this gives the first occurrence whose start is after now, or 0 if
        // none falls within the scanned days.
        return schedule.getNextTimeMillis(0);
    }

    @Override
    public List<PolygonOverlay> getPolygons() {
        return polygons;
    }

    @Override
    public List<PolylineOverlay> getPolylines() {
        return polylines;
    }

    @Override
    public List<EventTime> getSchedule() {
        // Builds a new sorted list on each call, with times shifted by the game time offset.
        return schedule.getEvents();
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public List<Long> getUpcomingTimes(int limit) {
        return schedule.getUpcomingTimes(limit);
    }

    @Override
    public int compareTo(Event o) {
        return EventComparators.compareWithObject(this, o);
    }

    @Override
    public int compareWith(Event event) {
        return EventComparators.compareByStartTime(this, event);
    }

    @Override
    public int getNextIndex() {
        // The index refers to the list that getSchedule returns, since indexOfNext builds that
        // list through the same getEvents call.
        return schedule.indexOfNext(duration);
    }
}
