/*
 * Each change of the map selection writes the feature's title, or nothing, into the search field.
 * It then posts a DelayedSelection that brings the bottom sheet in line.
 */
package de.garrodex.gw2workbench.gw2maps;

import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import de.garrodex.gw2workbench.api.map.MapFeature;

final class MapObjectObserver<T> implements Observer<MapFeature> {
    final MapActivity mapActivity;

    MapObjectObserver(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onChanged(final MapFeature feature) {
        MapActivity mapActivity = this.mapActivity;
        EditText editText = mapActivity.getViewBinding().searchInput;
        // setText fires MapActivity's TextWatcher, so a title of three or more characters becomes
        // the search text.
        editText.setText(feature != null ? feature.getTitle() : null, TextView.BufferType.EDITABLE);
        mapActivity.getViewBinding().getRoot().post(new DelayedSelection(this, feature));
    }
}
