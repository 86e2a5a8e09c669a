/*
 * Helpers for osmdroid maps: one-time setup of a MapView, corner and containment checks on a
 * BoundingBox, and fitting a map controller to a set of points. containsBox is built on the two
 * corner helpers. zoomOn sets the span through the controller first and then sets the center.
 */
package de.garrodex.gw2workbench.gw2maps;

import kotlin.jvm.internal.Intrinsics;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;

import java.util.List;

import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;

public final class MapExtensionsKt {
    /**
     * Turns on multi-touch gestures, hides the zoom buttons, turns off wrap-around, bounds
     * scrolling and fixes the zoom range at 3 to 8, starting at 3.
     */
    public static final void setupDefaultMapView(MapView mapView) {
        Intrinsics.checkNotNullParameter(mapView, "$this$applyDefaultSetup");
        mapView.setMultiTouchControls(true);
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        mapView.setHorizontalMapRepetitionEnabled(false);
        mapView.setVerticalMapRepetitionEnabled(false);
        // Sets limits of ±85 latitude and ±180 longitude. The latitude limits are then set again
        // from the tile system two lines down, and those later values take over for latitude.
        mapView.setScrollableAreaLimitDouble(new BoundingBox(85.0d, 180.0d, -85.0d, -180.0d));
        TileSystem tileSystem = MapView.getTileSystem();
        Intrinsics.checkNotNullExpressionValue(tileSystem, "MapView.getTileSystem()");
        double maxLatitude = tileSystem.getMaxLatitude();
        TileSystem currentTileSystem = MapView.getTileSystem();
        Intrinsics.checkNotNullExpressionValue(currentTileSystem, "MapView.getTileSystem()");
        // The final 0 adds no extra pixel margin beyond the latitude limits.
        mapView.setScrollableAreaLimitLatitude(maxLatitude, currentTileSystem.getMinLatitude(), 0);
        mapView.setMinZoomLevel(Double.valueOf(3.0d));
        mapView.setMaxZoomLevel(Double.valueOf((double) 8));
        mapView.getController().setZoom(3.0d);
    }

    public static final boolean containsBox(BoundingBox box, BoundingBox other) {
        Intrinsics.checkNotNullParameter(box, "$this$contains");
        Intrinsics.checkNotNullParameter(other, "other");
        // For two axis-aligned boxes, other lies inside box when both its south-west and
        // north-east corners do.
        return box.contains(southWestCorner(other)) && box.contains(northEastCorner(other));
    }

    public static final GeoPoint northEastCorner(BoundingBox box) {
        Intrinsics.checkNotNullParameter(box, "$this$northEast");
        return new GeoPoint(box.getLatNorth(), box.getLonEast());
    }

    public static final GeoPoint southWestCorner(BoundingBox box) {
        Intrinsics.checkNotNullParameter(box, "$this$southWest");
        return new GeoPoint(box.getLatSouth(), box.getLonWest());
    }

    public static final void zoomOn(IMapController controller, List<? extends GeoPoint> points, boolean animate) {
        Intrinsics.checkNotNullParameter(controller, "$this$zoomOn");
        Intrinsics.checkNotNullParameter(points, "points");
        // These start values mean the first point sets every extreme, since any finite value beats
        // them.
        double minLatitude = Double.MAX_VALUE;
        double minLongitude = Double.MAX_VALUE;
        double maxLongitude = Double.NEGATIVE_INFINITY;
        double maxLatitude = Double.NEGATIVE_INFINITY;
        for (GeoPoint point : points) {
            double latitude = point.getLatitude();
            double longitude = point.getLongitude();
            maxLatitude = Math.max(latitude, maxLatitude);
            minLatitude = Math.min(latitude, minLatitude);
            maxLongitude = Math.max(longitude, maxLongitude);
            minLongitude = Math.min(longitude, minLongitude);
        }
        // Each span is multiplied by 1.5 to leave a margin. For points at latitudes 10 and 20 and
        // longitudes 30 and 50, it asks for a span of 15 by 30, and the center becomes (15, 40).
        controller.zoomToSpan(Math.abs(maxLatitude - minLatitude) * 1.5d, Math.abs(maxLongitude - minLongitude) * 1.5d);
        GeoPoint center = new GeoPoint((maxLatitude + minLatitude) / 2.0d, (maxLongitude + minLongitude) / 2.0d);
        // animate chooses a smooth pan; otherwise the center moves at once.
        if (animate) {
            controller.animateTo(center);
        } else {
            controller.setCenter(center);
        }
    }
}
