/*
 * Adapts a ResultListener to the Kotlin three-argument function form that CachedListRequest calls.
 */
package de.garrodex.gw2workbench.api;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

final class ListCallbackAdapter extends Lambda implements Function3 {
    private final ResultListener listener;

    ListCallbackAdapter(ResultListener listener) {
        // Passes arity 3 to Kotlin's Lambda base.
        super(3);
        this.listener = listener;
    }

    public final void deliver(List<?> list, boolean fromCache, boolean allSuccess) {
        listener.onResult(list, fromCache, allSuccess);
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // Unboxes the two flags; CachedListRequest always passes boxed Boolean values.
        deliver((List<?>) p1, ((Boolean) p2).booleanValue(), ((Boolean) p3).booleanValue());
        return Unit.INSTANCE;
    }
}
