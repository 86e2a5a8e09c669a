package de.garrodex.gw2workbench.data;

import de.garrodex.gw2workbench.model.MapObjects;
import de.garrodex.gw2workbench.model2.Resource;

import e.w.c.q;
import e.w.d.k;
import e.w.d.u;

final class SearchRepositoryBoundsCallback extends k implements q<MapObjects, Boolean, Boolean, e.q> {
    final u resultRef;

    SearchRepositoryBoundsCallback(final u objectRef) {
        super(3);
        this.resultRef = objectRef;
    }

    @Override
    public e.q a(final MapObjects mapObjects, final Boolean b, final Boolean b2) {
        this.setResult(mapObjects, b, b2);
        return e.q.a;
    }

    public final void setResult(final MapObjects mapObjects, final boolean b, final boolean b2) {
        // A null result leaves resultRef unset, which the caller turns into an error resource.
        // Both Boolean flags are ignored.
        if (mapObjects != null) {
            this.resultRef.e = Resource.success(mapObjects);
        }
    }
}
