package de.garrodex.gw2workbench.helper;

import androidx.lifecycle.LiveData;

/**
 * SwitchLiveData under the name the map code uses: update switches it to a new source, so
 * observers keep one subscription while the data behind it is loaded again.
 */
public class ObservableData<T> extends SwitchLiveData<T> {

    public void update(LiveData<T> newSource) {
        setSource(newSource);
    }
}
