/*
 * Keeps map overlays in maps keyed by their source: "event:<id>" for events, "mapObjects.points"
 * and "mapObjects.polygons" for loaded objects, and "mapObjects.selected" for the current
 * selection. addEvent, setMapObjects and updateSelection only change these maps. Nothing reaches
 * observers until publishState flattens them into one MapOverlays value and posts it to the
 * LiveData from getState. Putting an existing key into a LinkedHashMap keeps that key's first
 * position, so the published lists follow the order in which each source first appeared.
 */
package de.garrodex.gw2workbench.gw2maps;

import androidx.lifecycle.MutableLiveData;

import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker;
import de.garrodex.gw2workbench.gw2maps.marker.PolygonOverlay;
import de.garrodex.gw2workbench.gw2maps.marker.PolylineOverlay;
import de.garrodex.gw2workbench.listeners.Event;
import de.garrodex.gw2workbench.model.MapObjects;
import de.garrodex.gw2workbench.api.map.MapFeature;
import de.garrodex.gw2workbench.api.map.PointFeature;
import de.garrodex.gw2workbench.api.map.PolylineFeature;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapObjectStore {
    /**
     * Each key maps to a whole list, which is replaced rather than merged when the same key is put
     * again.
     */
    private final Map<String, List<PoiMarker>> markers = new LinkedHashMap();
    private final Map<String, List<PolylineOverlay>> polylines = new LinkedHashMap();
    private final Map<String, List<PolygonOverlay>> polygons = new LinkedHashMap();
    private final Map<String, org.osmdroid.views.overlay.Overlay> overlays = new LinkedHashMap();
    /**
     * Holds the latest published MapOverlays. Because publishState uses postValue, it may be
     * called from any thread.
     */
    private final MutableLiveData<MapOverlays> stateLive = new MutableLiveData<>();

    /**
     * Joins the lists of each entry the filter accepts, in map iteration order. Rejected entries
     * add nothing, and an empty map gives an empty list.
     */
    private final <K, E extends List<? extends V>, V> List<V> filterEntries(Map<K, ? extends E> map, Function1<? super Map.Entry<? extends K, ? extends E>, Boolean> filter) {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<K, ? extends E> entry : map.entrySet()) {
            if (((Boolean) filter.invoke(entry)).booleanValue()) {
                arrayList.addAll(entry.getValue());
            }
        }
        return arrayList;
    }

    private final String eventKey(Event event) {
        return "event:" + event.getId();
    }

    public final void addEvent(Event event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Collection eventPolygons = event.getPolygons();
        Intrinsics.checkNotNullExpressionValue(eventPolygons, "event.polygons");
        // Empty lists are skipped, so an event with no polygons leaves any list already stored
        // under its key in place.
        if (!eventPolygons.isEmpty()) {
            String key = eventKey(event);
            List<PolygonOverlay> polygonList = event.getPolygons();
            Intrinsics.checkNotNullExpressionValue(polygonList, "event.polygons");
            this.polygons.put(key, polygonList);
        }
        Collection eventPolylines = event.getPolylines();
        Intrinsics.checkNotNullExpressionValue(eventPolylines, "event.polylines");
        if (!eventPolylines.isEmpty()) {
            String key = eventKey(event);
            List<PolylineOverlay> polylineList = event.getPolylines();
            Intrinsics.checkNotNullExpressionValue(polylineList, "event.polylines");
            this.polylines.put(key, polylineList);
        }
        Collection eventMarkers = event.getLocations();
        Intrinsics.checkNotNullExpressionValue(eventMarkers, "event.marker");
        if (!eventMarkers.isEmpty()) {
            String key = eventKey(event);
            List<PoiMarker> markerList = event.getLocations();
            Intrinsics.checkNotNullExpressionValue(markerList, "event.marker");
            this.markers.put(key, markerList);
        }
    }

    public final void setMapObjects(MapObjects mapObjects) {
        Intrinsics.checkNotNullParameter(mapObjects, "mapObjects");
        Iterable<PointFeature> points = mapObjects.getPoints();
        List<PoiMarker> pointMarkers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(points, 10));
        for (PointFeature pointFeature : points) {
            PoiMarker marker = pointFeature.getMarker();
            // Only markers that have no scale function get the zoom-based default; markers that
            // already have one keep it.
            if (marker.getScaleFunction() == null) {
                marker.setScaleFunction(ZoomScaleFunction.INSTANCE);
            }
            pointMarkers.add(marker);
        }
        // The previous points list is replaced in full on every call.
        this.markers.put("mapObjects.points", pointMarkers);
        Iterable<PolylineFeature> polygonFeatures = mapObjects.getPolygons();
        List<PolygonOverlay> polygonOverlays = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(polygonFeatures, 10));
        Iterator<PolylineFeature> it = polygonFeatures.iterator();
        while (it.hasNext()) {
            // Each feature from getPolygons is turned into an overlay and stored with the
            // polygons.
            polygonOverlays.add(it.next().toOverlay());
        }
        this.polygons.put("mapObjects.polygons", polygonOverlays);
    }

    public final MutableLiveData<MapOverlays> getState() {
        return this.stateLive;
    }

    public final void publishState() {
        // The marker under "mapObjects.selected" is left out of the marker list and passed on its
        // own as the fifth argument, or null when there is none. The selected polygon, by
        // contrast, stays in the polygon list. The values of the overlays map are copied into a
        // list.
        this.stateLive.postValue(new MapOverlays(filterEntries(this.markers, NotSelectedFilter.INSTANCE), filterEntries(this.polylines, AcceptAllEntries.INSTANCE), filterEntries(this.polygons, AcceptAllEntries.INSTANCE), CollectionsKt.toList(this.overlays.values()), this.markers.get("mapObjects.selected") != null ? this.markers.get("mapObjects.selected").get(0) : null));
    }

    public final void updateSelection(MapFeature mapFeature) {
        // Both selection slots are cleared first, so a null feature, or one of any other type,
        // ends with no selection.
        this.markers.remove("mapObjects.selected");
        this.polygons.remove("mapObjects.selected");
        if (mapFeature instanceof PointFeature) {
            // A selected point becomes one new marker at the point's map coordinates.
            this.markers.put("mapObjects.selected", CollectionsKt.listOf(new PoiMarker(MapCoordinates.toMapCoordinates(((PointFeature) mapFeature).getPoint()), "marker", "", CollectionsKt.listOf(0))));
        } else if (mapFeature instanceof PolylineFeature) {
            this.polygons.put("mapObjects.selected", CollectionsKt.listOf(((PolylineFeature) mapFeature).toOverlay()));
        }
    }
}
