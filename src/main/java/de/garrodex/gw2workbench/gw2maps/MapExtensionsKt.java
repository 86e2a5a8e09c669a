package de.garrodex.gw2workbench.gw2maps;

import e.w.d.Intrinsics;

import g.b.a.IMapController;
import g.b.f.BoundingBox;
import g.b.f.GeoPoint;
import g.b.f.TileSystem;

import java.util.List;

import org.osmdroid.views.MapView;

public final class MapExtensionsKt {
    /**
     * Map setup shared by screens: one copy of the world, scrolling held within latitude ±85 and
     * longitude ±180, and zoom limited to 3 through 8.
     */
    public static final void setupDefaultMapView(MapView mapView) {
        Intrinsics.e(mapView, "$this$applyDefaultSetup");
        mapView.setMultiTouchControls(true);
        mapView.getZoomController().q(org.osmdroid.views.a.f_2.NEVER);
        // With both repetitions off, the world appears once instead of tiling when panned past an
        // edge.
        mapView.setHorizontalMapRepetitionEnabled(false);
        mapView.setVerticalMapRepetitionEnabled(false);
        mapView.setScrollableAreaLimitDouble(new BoundingBox(85.0d, 180.0d, -85.0d, -180.0d));
        TileSystem tileSystem = MapView.getTileSystem();
        Intrinsics.d(tileSystem, "MapView.getTileSystem()");
        double maxLatitude = tileSystem.n();
        TileSystem currentTileSystem = MapView.getTileSystem();
        Intrinsics.d(currentTileSystem, "MapView.getTileSystem()");
        mapView.O(maxLatitude, currentTileSystem.v(), 0);
        mapView.setMinZoomLevel(Double.valueOf(3.0d));
        mapView.setMaxZoomLevel(Double.valueOf((double) 8));
        mapView.getController().e(3.0d);
    }

    public static final boolean containsBox(BoundingBox box, BoundingBox other) {
        Intrinsics.e(box, "$this$contains");
        Intrinsics.e(other, "other");
        // Only the two opposite corners of other are tested against box.
        return box.d(southWestCorner(other)) && box.d(northEastCorner(other));
    }

    public static final GeoPoint northEastCorner(BoundingBox box) {
        Intrinsics.e(box, "$this$northEast");
        return new GeoPoint(box.j(), box.m());
    }

    public static final GeoPoint southWestCorner(BoundingBox box) {
        Intrinsics.e(box, "$this$southWest");
        return new GeoPoint(box.k(), box.n());
    }

    /**
     * Fits the camera to the points, padding each span by half again so points at the edges stay
     * away from the border.
     */
    public static final void zoomOn(IMapController controller, List<? extends GeoPoint> points, boolean animate) {
        Intrinsics.e(controller, "$this$zoomOn");
        Intrinsics.e(points, "points");
        double minLatitude = Double.MAX_VALUE;
        double minLongitude = Double.MAX_VALUE;
        double maxLongitude = Double.NEGATIVE_INFINITY;
        double maxLatitude = Double.NEGATIVE_INFINITY;
        for (GeoPoint point : points) {
            double latitude = point.a();
            double longitude = point.b();
            maxLatitude = Math.max(latitude, maxLatitude);
            minLatitude = Math.min(latitude, minLatitude);
            maxLongitude = Math.max(longitude, maxLongitude);
            minLongitude = Math.min(longitude, minLongitude);
        }
        // Example: latitudes 10 and 20 give a span of 10, requested as 15; the center latitude
        // below is then 15.
        controller.g(Math.abs(maxLatitude - minLatitude) * 1.5d, Math.abs(maxLongitude - minLongitude) * 1.5d);
        GeoPoint center = new GeoPoint((maxLatitude + minLatitude) / 2.0d, (maxLongitude + minLongitude) / 2.0d);
        if (animate) {
            controller.b(center);
        } else {
            controller.c(center);
        }
    }
}
