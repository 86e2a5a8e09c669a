/*
 * Read-only view of a scheduled event: identity and texts, map data for one floor as markers,
 * polygons and polylines, filter tags, and timing from a schedule with the next start and end in
 * milliseconds, which tip views compare against System.currentTimeMillis.
 */
package de.garrodex.gw2workbench.listeners;

import de.garrodex.gw2workbench.events.EventTime;
import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker;
import de.garrodex.gw2workbench.gw2maps.marker.PolygonOverlay;
import de.garrodex.gw2workbench.gw2maps.marker.PolylineOverlay;

import java.util.List;

/**
 * Combines all the information needed for displaying an event.
 */
public interface Event extends Comparable<Event> {

    int     getId();

    String  getName();

    int     getLevel();

    String  getDescription();

    String  getType();

    String  getImageResName();

    String  getLocationName();

    int     getFloor();

    List<String>    getFilters();

    List<PoiMarker>     getLocations();

    List<PolygonOverlay>   getPolygons();

    List<PolylineOverlay>  getPolylines();

    long    getNextStartMillis();

    long    getNextEndMillis();

    List<EventTime> getSchedule();

    int     getNextIndex();

    List<Long>  getUpcomingTimes(int limit);

    /**
     * Typed comparison; EventComparators.compareWithObject casts its argument and forwards here.
     */
    int compareWith(Event event);
}
