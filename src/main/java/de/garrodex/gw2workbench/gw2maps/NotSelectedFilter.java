/*
 * Map-entry predicate that rejects only the "mapObjects.selected" entry. publishState applies it
 * to the markers so that the selected marker is left out of the plain marker list and published on
 * its own.
 */
package de.garrodex.gw2workbench.gw2maps;

import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;
import java.util.Map;

final class NotSelectedFilter extends Lambda<Boolean> implements Function1<Map.Entry<? extends String, ? extends List<? extends PoiMarker>>, Boolean> {
    public static final NotSelectedFilter INSTANCE = new NotSelectedFilter();

    NotSelectedFilter() {
        super(1);
    }

    public final boolean isNotSelected(Map.Entry<String, ? extends List<PoiMarker>> entry) {
        Intrinsics.checkNotNullParameter(entry, "it");
        // areEqual compares with equals, so every other key, null included, is accepted.
        return !Intrinsics.areEqual(entry.getKey(), "mapObjects.selected");
    }

    @Override
    public Boolean invoke(Map.Entry<? extends String, ? extends List<? extends PoiMarker>> entry) {
        return Boolean.valueOf(isNotSelected((Map.Entry) entry));
    }
}
