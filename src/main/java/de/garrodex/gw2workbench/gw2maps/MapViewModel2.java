/*
 * Holds the map state for the view: the area around what is on screen, a zoom bucket that picks
 * which object types to load, the selected feature and a zoom level. updateBoundingBox and
 * onZoomChanged decide when a reload is due and schedule one. After 500 ms without a new request,
 * refreshTask loads objects for the stored box and bucket and writes them to mapObjectsLive.
 * selectObject updates the selection LiveData and the MapObjectStore, then publishes the store.
 */
package de.garrodex.gw2workbench.gw2maps;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.garrodex.gw2workbench.data.MapObjectLoader;
import de.garrodex.gw2workbench.helper.ObservableData;
import de.garrodex.gw2workbench.model.MapObjects;
import de.garrodex.gw2workbench.api.map.MapFeature;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.viewmodel.BaseViewModel;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.TileSystem;

import java.util.List;

import org.osmdroid.views.MapView;

public final class MapViewModel2 extends BaseViewModel {
    private final MapObjectLoader loader;
    private final MutableLiveData<Integer> zoomLevelLive = new MutableLiveData<>();
    private final MapObjectStore mapObjectStore = new MapObjectStore();
    private final ObservableData<Resource<MapObjects>> mapObjectsLive = new ObservableData<>();
    /**
     * This starts as a zero-size box that contains only the point (0, 0), so the first visible box
     * is normally not inside it and triggers a load.
     */
    private BoundingBox boundingBox = new BoundingBox(0.0d, 0.0d, 0.0d, 0.0d);
    private int zoomBucket;
    /**
     * Set when the bucket changes, so the next updateBoundingBox reloads even if the stored box
     * still covers the visible area.
     */
    private boolean needsReload;
    private final Handler handler;
    private final Runnable refreshTask;
    private boolean autoRefresh;
    private boolean selectionEnabled;
    private final MutableLiveData<MapFeature> selectedLive;

    public MapViewModel2(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.loader = new MapObjectLoader(application);
        // Bound to the main looper, so refreshTask runs on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.autoRefresh = true;
        this.selectionEnabled = true;
        this.selectedLive = new MutableLiveData<>();
        // Loads the objects of the current area for the current zoom bucket
        this.refreshTask = () -> getMapObjectsLiveData()
                .update(this.loader.load(this.boundingBox, typesForZoom(this.zoomBucket)));
    }

    private final List<String> typesForZoom(int bucket) {
        // Bucket 1 loads waypoints and mastery points, bucket 2 adds vistas and hearts, and bucket
        // 3 adds challenges and landmarks. Any other bucket loads no types.
        return bucket != 1 ? bucket != 2 ? bucket != 3 ? CollectionsKt.emptyList() : CollectionsKt.listOf("waypoint", "mastery_point", "vista", "heart", "challenge", "landmark") : CollectionsKt.listOf("waypoint", "mastery_point", "vista", "heart") : CollectionsKt.listOf("waypoint", "mastery_point");
    }

    private final int zoomBucketFor(double zoom) {
        // The ranges are checked in order, so a shared edge goes to the lower bucket. Zoom 0 to 5
        // gives 0, above 5 up to 6 gives 1, above 6 up to 6.8 gives 2, and above 6.8 up to 8 gives
        // 3. Negative values and values above 8 give 0. For example, 6.0 gives 1 and 6.9 gives 3.
        return (zoom < 0.0d || zoom > 5.0d) ? (zoom < 5.0d || zoom > 6.0d) ? (zoom < 6.0d || zoom > 6.8d) ? (zoom < 6.8d || zoom > 8.0d) ? 0 : 3 : 2 : 1 : 0;
    }

    private final void scheduleRefresh() {
        if (this.autoRefresh) {
            // Removing the pending run first means that rapid calls within 500 ms lead to a single
            // load, made with the latest box and bucket.
            this.handler.removeCallbacks(this.refreshTask);
            this.handler.postDelayed(this.refreshTask, 500);
        }
    }

    // Grows the box around its center by the given factor, clipped to the tile system's limits
    private final BoundingBox expandBox(BoundingBox box, double factor) {
        TileSystem tileSystem = MapView.getTileSystem();
        double centerLatitude = box.getCenterLatitude();
        double centerLongitude = box.getCenterLongitude();
        // Example: a latitude span of 10 with factor 1.5 gives latitudeOffset 7.5, so the edges start 7.5
        // either side of the center.
        double latitudeOffset = (box.getLatitudeSpan() / 2.0d) * factor;
        double longitudeOffset = (box.getLongitudeSpan() / 2.0d) * factor;
        Intrinsics.checkNotNullExpressionValue(tileSystem, "tileSystem");
        // Each edge is clipped on its own, so near the tile system's limits the box is cut off on
        // that side rather than shifted.
        BoundingBox expanded = new BoundingBox(
            TileSystem.Clip(centerLatitude + latitudeOffset, tileSystem.getMinLatitude(), tileSystem.getMaxLatitude()),
            TileSystem.Clip(centerLongitude + longitudeOffset, tileSystem.getMinLongitude(), tileSystem.getMaxLongitude()),
            TileSystem.Clip(centerLatitude - latitudeOffset, tileSystem.getMinLatitude(), tileSystem.getMaxLatitude()),
            TileSystem.Clip(centerLongitude - longitudeOffset, tileSystem.getMinLongitude(), tileSystem.getMaxLongitude()));
        return expanded;
    }

    public final LiveData<Integer> getZoomLevelLiveData() {
        return this.zoomLevelLive;
    }

    public final ObservableData<Resource<MapObjects>> getMapObjectsLiveData() {
        return this.mapObjectsLive;
    }

    public final MapObjectStore getMapObjectStore() {
        return this.mapObjectStore;
    }

    public final LiveData<MapFeature> getSelectedLiveData() {
        return this.selectedLive;
    }

    public final boolean isSelectionEnabled() {
        return this.selectionEnabled;
    }

    public final void updateBoundingBox(BoundingBox box) {
        Intrinsics.checkNotNullParameter(box, "boundingBox");
        // Reloads only when the new visible box reaches outside the stored, enlarged box, or when
        // a bucket change is pending. Panning inside the margin loads nothing.
        if (!MapExtensionsKt.containsBox(this.boundingBox, box) || this.needsReload) {
            // The stored box is the visible box grown by a factor of 1.5, so small pans stay
            // inside it.
            this.boundingBox = expandBox(box, 1.5d);
            scheduleRefresh();
            this.needsReload = false;
        }
    }

    public final void onZoomChanged(double zoom) {
        int bucket = zoomBucketFor(zoom);
        if (bucket != this.zoomBucket) {
            this.zoomBucket = bucket;
            // Marks a reload as due and also schedules one with the current box.
            this.needsReload = true;
            scheduleRefresh();
        }
    }

    public final void selectObject(MapFeature mapFeature) {
        // Selecting the same feature again does nothing. Selecting null clears the selection,
        // because updateSelection removes both selection entries.
        if (!Intrinsics.areEqual(getSelectedLiveData().getValue(), mapFeature)) {
            this.selectedLive.setValue(mapFeature);
            this.mapObjectStore.updateSelection(mapFeature);
            this.mapObjectStore.publishState();
        }
    }

    public final void setZoomLevel(int level) {
        // Only levels -2 to 1 are accepted and others are ignored; a level equal to the current
        // value is not posted again.
        if (-2 <= level && 1 >= level) {
            Integer current = this.zoomLevelLive.getValue();
            if (current == null || current.intValue() != level) {
                this.zoomLevelLive.postValue(Integer.valueOf(level));
            }
        }
    }

    public final void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    public final void setAutoRefresh(boolean enabled) {
        this.autoRefresh = enabled;
    }
}
