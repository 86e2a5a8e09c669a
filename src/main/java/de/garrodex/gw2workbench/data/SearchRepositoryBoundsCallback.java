package de.garrodex.gw2workbench.data;

import de.garrodex.gw2workbench.model.MapObjects;
import de.garrodex.gw2workbench.model2.Resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Callback for the bounding-box search: given non-null MapObjects, it stores a success Resource in
 * the shared Ref; given null, it leaves the Ref unchanged so the caller falls back to its error
 * resource, and it ignores both Boolean flags.
 */
final class SearchRepositoryBoundsCallback extends Lambda<Unit> implements Function3<MapObjects, Boolean, Boolean, Unit> {
    final Ref.ObjectRef resultRef;

    SearchRepositoryBoundsCallback(final Ref.ObjectRef objectRef) {
        // Arity 3, matching the three arguments of invoke.
        super(3);
        this.resultRef = objectRef;
    }

    @Override
    public Unit invoke(final MapObjects mapObjects, final Boolean b, final Boolean b2) {
        this.setResult(mapObjects, b, b2);
        return Unit.INSTANCE;
    }

    public final void setResult(final MapObjects mapObjects, final boolean b, final boolean b2) {
        if (mapObjects != null) {
            this.resultRef.element = Resource.success(mapObjects);
        }
    }
}
