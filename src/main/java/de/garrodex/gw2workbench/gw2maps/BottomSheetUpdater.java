/*
 * Applies one map selection to the activity's bottom sheet: a point feature gets a new sheet, and
 * anything else hides the current one. The result is stored back on MapActivity. The sheet left in
 * place gets a SearchClearer as its dismiss callback, so dismissing it clears the selection.
 */
package de.garrodex.gw2workbench.gw2maps;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.garrodex.gw2workbench.api.map.MapFeature;
import de.garrodex.gw2workbench.api.map.PointFeature;
import de.garrodex.gw2workbench.gw2maps.bottomsheet.MapObjectBottomSheet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BottomSheetUpdater extends Lambda<Unit> implements Function0<Unit> {
    final DelayedSelection delayedSelection;

    BottomSheetUpdater(DelayedSelection delayedSelection) {
        super(0);
        this.delayedSelection = delayedSelection;
    }

    // Replaces the shown bottom sheet with one for the selected feature, or hides it
    public final void updateBottomSheet() {
        // The feature used here is the one captured when the selection changed, not the view
        // model's current value.
        MapObjectBottomSheet bottomSheet = this.delayedSelection.observer.mapActivity.getBottomSheet();
        MapActivity mapActivity = this.delayedSelection.observer.mapActivity;
        MapFeature mapObject = this.delayedSelection.feature;
        MapObjectBottomSheet mapObjectBottomSheet = null;
        if (mapObject == null && bottomSheet != null) {
            bottomSheet.hide();
        } else {
            if (bottomSheet != null) {
                // The old sheet's callback is detached before it is replaced or hidden, so it no
                // longer reaches SearchClearer.
                bottomSheet.setDismissCallback(null);
            }
            // A null feature lands here only when no sheet exists, and then nothing happens.
            if (this.delayedSelection.feature instanceof PointFeature) {
                CoordinatorLayout coordinatorLayout = mapActivity.getViewBinding().bottomSheetContainer;
                if (bottomSheet != null) {
                    MapObjectBottomSheet replacingSheet = new MapObjectBottomSheet(mapActivity, coordinatorLayout, mapObject);
                    replacingSheet.showAfter(bottomSheet);
                    mapObjectBottomSheet = replacingSheet;
                } else {
                    MapObjectBottomSheet newSheet = new MapObjectBottomSheet(mapActivity, coordinatorLayout, mapObject);
                    newSheet.show();
                    mapObjectBottomSheet = newSheet;
                }
            } else if (bottomSheet != null) {
                bottomSheet.hide();
            }
        }
        // This stays null unless a new sheet was built, so hiding the sheet also forgets it here.
        mapActivity.setBottomSheet(mapObjectBottomSheet);
        MapObjectBottomSheet currentSheet = mapActivity.getBottomSheet();
        if (currentSheet != null) {
            currentSheet.setDismissCallback(new SearchClearer(this));
        }
    }

    /**
     * Runs the update and returns Unit as Kotlin's Function0 requires, so runAfterTransition can
     * take this object.
     */
    @Override
    public Unit invoke() {
        updateBottomSheet();
        return Unit.INSTANCE;
    }
}
