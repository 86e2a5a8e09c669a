/*
 * Exposes the recipe list observed from the shared ItemRecipeCache as LiveData, and refresh asks
 * the cache to start its resolve service. The LiveData is obtained once in the constructor and
 * held in a final field, so observers keep the same instance across refreshes.
 */
package de.garrodex.gw2workbench.homescreen.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import de.garrodex.gw2workbench.data.ItemRecipeCache;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;
import de.garrodex.gw2workbench.viewmodel.BaseViewModel;

import java.util.List;

public class FavoriteTpViewModel extends BaseViewModel {
    private ItemRecipeCache favoritesRepository;
    private final LiveData<Resource<List<RecipeListItem>>> favorites;

    public FavoriteTpViewModel(@NonNull Application application) {
        super(application);

        favoritesRepository = ItemRecipeCache.getInstance();
        favorites = favoritesRepository.observeRecipeList();
    }

    public LiveData<Resource<List<RecipeListItem>>> getFavorites() {
        return favorites;
    }

    public void refresh() {
        favoritesRepository.startResolveService();
    }
}
