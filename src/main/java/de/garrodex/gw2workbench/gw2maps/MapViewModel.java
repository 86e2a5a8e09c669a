package de.garrodex.gw2workbench.gw2maps;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.garrodex.gw2workbench.api.map.MapFeature;
import de.garrodex.gw2workbench.data.SearchRepository;
import de.garrodex.gw2workbench.model.MapObjects;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.viewmodel.BaseViewModel;

import java.util.Arrays;
import java.util.List;

/**
 * State of the map search: the search text, whether the search is open, and the results for the
 * text, searched among the kinds of objects the result list has icons for.
 */
public final class MapViewModel extends BaseViewModel {
    private static final List<String> SEARCH_TYPES = Arrays.asList(MapObjects.TYPE_WAYPOINT, MapObjects.TYPE_HEART,
            MapObjects.TYPE_LANDMARK, MapObjects.TYPE_VISTA, MapObjects.TYPE_MAP, MapObjects.TYPE_SECTOR);
    private final SearchRepository repository;
    private final MutableLiveData<String> searchText = new MutableLiveData<>();
    private final MutableLiveData<Boolean> searchActive = new MutableLiveData<>(false);
    private final LiveData<Resource<List<MapFeature>>> results;

    public MapViewModel(Application application) {
        super(application);
        repository = new SearchRepository(application);
        // No text (null) is searched as "", which gives an empty result without a request
        results = Transformations.switchMap(searchText, text -> repository.searchByText(text == null ? "" : text, SEARCH_TYPES));
    }

    public LiveData<String> getSearchText() {
        return searchText;
    }

    public void setSearchText(String text) {
        searchText.setValue(text);
    }

    public LiveData<Resource<List<MapFeature>>> getResults() {
        return results;
    }

    public LiveData<Boolean> getSearchActive() {
        return searchActive;
    }

    public void setSearchActive(boolean active) {
        searchActive.setValue(active);
    }
}
