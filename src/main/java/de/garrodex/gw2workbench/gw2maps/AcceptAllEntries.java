/*
 * Map-entry predicate that accepts every entry. MapObjectStore.publishState passes it to
 * filterEntries so that all polyline and polygon lists are published.
 */
package de.garrodex.gw2workbench.gw2maps;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Map;

final class AcceptAllEntries extends Lambda implements Function1 {
    public static final AcceptAllEntries INSTANCE = new AcceptAllEntries();

    AcceptAllEntries() {
        super(1);
    }

    public final boolean accepts(Map.Entry entry) {
        // A null entry throws here, before true is returned.
        Intrinsics.checkNotNullParameter(entry, "it");
        return true;
    }

    @Override
    public Boolean invoke(Object obj) {
        return Boolean.valueOf(accepts((Map.Entry) obj));
    }
}
