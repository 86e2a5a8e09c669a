/*
 * Parses a GeoJSON-style feature array into map features. Each feature is sorted into the point
 * list or the polygon list by its geometry type, and its concrete class is chosen by the type in
 * its properties. The constructor walks every entry and skips any that lacks geometry, properties
 * or either type string. It then checks the coordinates and hands the entry to addPoint or
 * addPolygon. Sector polygons carry their outline in properties, so addPolygon rewrites their
 * geometry first. Both lists are filled only during construction and are returned directly.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.garrodex.gw2workbench.api.map.MapChallenge;
import de.garrodex.gw2workbench.api.map.MapFeature;
import de.garrodex.gw2workbench.api.map.MapHeart;
import de.garrodex.gw2workbench.api.map.MapLandmark;
import de.garrodex.gw2workbench.api.map.MapMap;
import de.garrodex.gw2workbench.api.map.MapMastery;
import de.garrodex.gw2workbench.api.map.MapRegion;
import de.garrodex.gw2workbench.api.map.PointFeature;
import de.garrodex.gw2workbench.api.map.PolylineFeature;
import de.garrodex.gw2workbench.api.map.RegionFeature;
import de.garrodex.gw2workbench.api.map.VistaFeature;
import de.garrodex.gw2workbench.api.map.WaypointFeature;

public final class MapObjects {
    /**
     * Point features, in the order they appear in the input array.
     */
    private final List<PointFeature> points = new ArrayList<>();

    /**
     * Polygon features (map, region and sector), in input order.
     */
    private final List<PolylineFeature> polygons = new ArrayList<>();

    public MapObjects() {}

    /**
     * The array itself must not be null. Bad or unknown entries are skipped one by one instead of
     * stopping the whole parse.
     */
    public MapObjects(JSONArray jsonArray) throws JSONException {
        this();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject feature = jsonArray.optJSONObject(i);
            if (feature == null) {
                continue;
            }
            JSONObject geometry = feature.optJSONObject("geometry");
            JSONObject properties = feature.optJSONObject("properties");
            if (geometry == null || properties == null) {
                continue;
            }
            String geoType = geometry.optString("type", "");
            String type = properties.optString("type", "");
            // Both type strings must be non-empty. Geometry types other than Point and Polygon are
            // ignored.
            if (!type.isEmpty() && !geoType.isEmpty()) {
                switch (geoType) {
                    case "Point":
                        if (isValidPoint(geometry)) {
                            addPoint(geometry, properties, type);
                        }
                        break;
                    case "Polygon":
                        if (isValidPolygon(geometry)) {
                            addPolygon(geometry, properties, type);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Accepts the point when the geometry has a coordinates array.
     */
    private boolean isValidPoint(JSONObject geometry) {
        JSONArray latLng = geometry.optJSONArray("coordinates");
        Double lat = latLng != null ? Double.valueOf(latLng.optDouble(0)) : null;
        Double lng = latLng != null ? Double.valueOf(latLng.optDouble(1)) : null;
        return lat != null && lng != null;
    }

    /**
     * Checks only the first ring: every element in it must be an array of exactly two values. So
     * [[[0,0],[1,1]]] passes, while a ring containing [0,0,5] fails. An empty first ring passes,
     * because the loop finds nothing to reject.
     */
    private boolean isValidPolygon(JSONObject geometry) {
        JSONArray coordinates = geometry.optJSONArray("coordinates");
        if (coordinates != null) {
            JSONArray points = coordinates.optJSONArray(0);
            if (points != null) {
                for (int i = 0; i < points.length(); i++) {
                    JSONArray point = points.optJSONArray(i);
                    if (point == null || point.length() != 2) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Point types not listed here, such as the label types, are dropped without being added.
     */
    private void addPoint(JSONObject geometry, JSONObject properties, String type) {
        switch (type) {
            case TYPE_LANDMARK:
                points.add(new MapLandmark(geometry, properties));
                break;
            case TYPE_HEART:
                points.add(new MapHeart(geometry, properties));
                break;
            case TYPE_CHALLENGE:
                points.add(new MapChallenge(geometry, properties));
                break;
            case TYPE_MASTERY:
                points.add(new MapMastery(geometry, properties));
                break;
            case TYPE_WAYPOINT:
                points.add(new WaypointFeature(geometry, properties));
                break;
            case TYPE_VISTA:
                points.add(new VistaFeature(geometry, properties));
                break;
        }
    }

    /**
     * Only map, region and sector become polygons; other types are dropped. The sector branch
     * writes into the geometry object, and that put is declared to throw JSONException.
     */
    private void addPolygon(JSONObject geometry, JSONObject properties, String type) throws JSONException {
        switch (type) {
            case TYPE_MAP:
                polygons.add(new MapMap(geometry, properties));
                break;
            case TYPE_REGION:
                polygons.add(new MapRegion(geometry, properties));
                break;
            case TYPE_SECTOR:
                // Sector outlines come in the properties; move them into the geometry coordinates
                JSONArray pointsArray = properties.optJSONArray("polygon");
                if (pointsArray != null) {
                    // The outline is wrapped in one more array to give the rings-of-points layout
                    // of Polygon coordinates, so [[x,y],...] becomes [[[x,y],...]].
                    JSONArray polygonArrays = new JSONArray();
                    polygonArrays.put(pointsArray);
                    geometry.put("coordinates", polygonArrays);
                }
                // A sector is added even when its properties have no polygon; in that case it
                // keeps its original geometry.
                polygons.add(new RegionFeature(geometry, properties));
                break;
        }
    }

    public List<PointFeature> getPoints() {
        return points;
    }

    public List<PolylineFeature> getPolygons() {
        return polygons;
    }

    /**
     * Returns a new list with all points first, then all polygons. Changing the returned list does
     * not change the stored lists.
     */
    public List<MapFeature> getAllObjects() {
        List<MapFeature> objects = new ArrayList<>();
        objects.addAll(points);
        objects.addAll(polygons);
        return objects;
    }

    /**
     * Values matched against the type in each feature's properties.
     */
    public static final String TYPE_LANDMARK = "landmark";
    public static final String TYPE_MAP = "map";
    public static final String TYPE_HEART = "heart";
    public static final String TYPE_REGION = "region";
    public static final String TYPE_SECTOR = "sector";
    /**
     * The three label constants have no case in addPoint or addPolygon, so features of these types
     * are not collected.
     */
    public static final String TYPE_REGION_LABEL = "region_label";
    public static final String TYPE_SECTOR_LABEL = "sector_label";
    public static final String TYPE_MAP_LABEL = "map_label";
    public static final String TYPE_WAYPOINT = "waypoint";
    public static final String TYPE_CHALLENGE = "challenge";
    public static final String TYPE_VISTA = "vista";
    public static final String TYPE_MASTERY = "mastery_point";
}
