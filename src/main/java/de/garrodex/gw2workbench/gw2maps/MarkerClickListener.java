/*
 * Marker click handler tied to one map feature: a click pans the map to the marker and makes that
 * feature the view model's selection.
 */
package de.garrodex.gw2workbench.gw2maps;

import de.garrodex.gw2workbench.api.map.MapFeature;

import kotlin.jvm.internal.Intrinsics;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

final class MarkerClickListener implements Marker.OnMarkerClickListener {
    private final MapFeature mapObject;
    private final MapViewModel2 viewModel;

    public MarkerClickListener(MapFeature mapObject, MapViewModel2 viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // mapObject may be null; a click then clears the selection through selectObject.
        this.mapObject = mapObject;
        this.viewModel = viewModel;
    }

    @Override
    public boolean onMarkerClick(Marker marker, MapView mapView) {
        Intrinsics.checkNotNullParameter(marker, "marker");
        Intrinsics.checkNotNullParameter(mapView, "mapView");
        mapView.getController().animateTo(marker.getPosition());
        this.viewModel.selectObject(this.mapObject);
        // Returning true marks the click as handled by this listener.
        return true;
    }
}
