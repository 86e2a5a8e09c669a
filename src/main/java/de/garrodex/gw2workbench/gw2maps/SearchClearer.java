package de.garrodex.gw2workbench.gw2maps;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Dismiss callback that BottomSheetUpdater puts on the current sheet. Running it clears
 * MapViewModel2's selection, and MapObjectObserver then empties the search field.
 */
final class SearchClearer extends Lambda<Unit> implements Function0<Unit> {
    final BottomSheetUpdater bottomSheetUpdater;

    SearchClearer(BottomSheetUpdater bottomSheetUpdater) {
        super(0);
        this.bottomSheetUpdater = bottomSheetUpdater;
    }

    public final void clearSearch() {
        this.bottomSheetUpdater.delayedSelection.observer.mapActivity.getMapFragmentViewModel().selectObject(null);
    }

    @Override
    public Unit invoke() {
        clearSearch();
        return Unit.INSTANCE;
    }
}
