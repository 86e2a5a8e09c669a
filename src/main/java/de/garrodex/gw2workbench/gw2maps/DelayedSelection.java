/*
 * Applies a posted selection change to the bottom sheet. If the map layout's MotionLayout
 * transition is in progress, the update waits for it to finish; otherwise it runs at once.
 */
package de.garrodex.gw2workbench.gw2maps;

import androidx.constraintlayout.motion.widget.MotionLayout;

import de.garrodex.gw2workbench.api.map.MapFeature;
import de.garrodex.gw2workbench.extensions.ExtensionsKt;

final class DelayedSelection implements Runnable {
    final MapObjectObserver observer;
    /**
     * The selection captured when it changed; null makes the updater hide the sheet.
     */
    final MapFeature feature;

    DelayedSelection(MapObjectObserver observer, MapFeature feature) {
        this.observer = observer;
        this.feature = feature;
    }

    @Override
    public final void run() {
        final BottomSheetUpdater listener = new BottomSheetUpdater(this);
        // While the search layout is animating, wait for the transition to finish
        if (this.observer.mapActivity.isMotionRunning()) {
            MotionLayout motionLayout = this.observer.mapActivity.getViewBinding().mapLayout;
            ExtensionsKt.runAfterTransition(motionLayout, listener);
            return;
        }
        listener.invoke();
    }
}
