package de.garrodex.gw2workbench.helper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * LiveData that follows one source at a time: update switches it to a new source, so observers
 * keep one subscription while the data behind it is loaded again.
 */
public class ObservableData<T> extends MediatorLiveData<T> {
    private LiveData<T> source;

    public void update(LiveData<T> newSource) {
        if (source != null) {
            removeSource(source);
        }
        source = newSource;
        addSource(newSource, this::setValue);
    }
}
