/*
 * Forwards a Lifecycle's pause and resume events to an osmdroid MapView. The constructor registers
 * the delegate with the lifecycle, so building one is enough to tie the map to it.
 */
package de.garrodex.gw2workbench.gw2maps;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import org.osmdroid.views.MapView;

public final class MapViewLifecycleDelegate implements LifecycleObserver {

    private final MapView mapView;

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        mapView.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        mapView.onResume();
    }

    public MapViewLifecycleDelegate(Lifecycle lifecycle, MapView mapView) {
        this.mapView = mapView;
        lifecycle.addObserver(this);
    }
}
