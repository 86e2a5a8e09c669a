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

    String  getSlug();

    int     getId();

    int     getPriority();

    String  getName();

    int     getLevel();

    String  getLocation();

    String  getMapName();
    
    int     getMapId();

    String  getIconUrl();

    List<PoiMarker>     getMarkers();

    List<PolygonOverlay>   getPolygons();

    List<PolylineOverlay>  getPolylines();

    /**
     * Epoch milliseconds; compared with System.currentTimeMillis when the time text is shown.
     */
    long    getStartTime();

    long    getDurationMillis();

    List<EventTime> getTimes();

    List<String>    getCodes();

    /**
     * The ordering that EventComparators.compareWithObject delegates to.
     */
    int compareWith(Event event);

    List<Long> getIdsForFloor(int floor);
}
