package de.garrodex.gw2workbench.data;

import android.app.Application;

import androidx.lifecycle.LiveData;

import de.garrodex.gw2workbench.model.MapObjects;
import de.garrodex.gw2workbench.model2.Resource;

import org.osmdroid.util.BoundingBox;

import java.util.List;

/**
 * Loads the map objects of the given types inside a box from the app server.
 */
public final class MapObjectLoader {
    private final SearchRepository repository;

    public MapObjectLoader(Application application) {
        this.repository = new SearchRepository(application);
    }

    public LiveData<Resource<MapObjects>> load(BoundingBox boundingBox, List<String> types) {
        return repository.searchInBox(boundingBox, types);
    }
}
