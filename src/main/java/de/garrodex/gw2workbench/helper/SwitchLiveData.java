package de.garrodex.gw2workbench.helper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Follows one source at a time: setSource drops the previous source and forwards every value of
 * the new one, so observers keep the same LiveData across reloads.
 */
public class SwitchLiveData<T> extends MediatorLiveData<T> {
    private LiveData<T> source;

    public void setSource(LiveData<T> newSource) {
        if (source != null) {
            removeSource(source);
        }
        source = newSource;
        if (newSource != null) {
            addSource(newSource, new Observer<T>() {
                @Override
                public void onChanged(T value) {
                    setValue(value);
                }
            });
        }
    }
}
