/*
 * Wraps a ResultListener as a Kotlin three-argument function, so ApiRequest can hold either
 * callback form in one field.
 */
package de.garrodex.gw2workbench.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

final class ListenerAdapter extends Lambda implements Function3 {
    final ResultListener listener;

    ListenerAdapter(ResultListener listener) {
        super(3);
        this.listener = listener;
    }

    public final void deliver(Object result, boolean fromCache, boolean allSuccess) {
        // With a null listener, delivery does nothing, unlike in ListCallbackAdapter.
        if (listener != null) {
            listener.onResult(result, fromCache, allSuccess);
        }
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // The result passes through untyped; only the two flags are unboxed.
        deliver(p1, ((Boolean) p2).booleanValue(), ((Boolean) p3).booleanValue());
        return Unit.INSTANCE;
    }
}
