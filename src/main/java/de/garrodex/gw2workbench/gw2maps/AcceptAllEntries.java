package de.garrodex.gw2workbench.gw2maps;

import e.w.c.Function1;
import e.w.d.Intrinsics;
import e.w.d.Lambda;

import java.util.Map;

/**
 * Keeps every entry. publishState uses it for polylines and polygons.
 */
final class AcceptAllEntries extends Lambda implements Function1 {
    public static final AcceptAllEntries INSTANCE = new AcceptAllEntries();

    AcceptAllEntries() {
        super(1);
    }

    public final boolean accepts(Map.Entry entry) {
        Intrinsics.e(entry, "it");
        return true;
    }

    @Override
    public Boolean invoke(Object obj) {
        return Boolean.valueOf(accepts((Map.Entry) obj));
    }
}
