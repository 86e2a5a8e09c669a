/*
 * Exposes the trading-post watchlist reduced to pinned items, mapping each repository emission
 * through a filter. The repository is released when the view model is cleared, and after that
 * refresh does nothing.
 */
package de.garrodex.gw2workbench.homescreen.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.ItemRepository;
import de.garrodex.gw2workbench.model.listing.ItemPriceInfo;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTpItemsViewModel extends BaseViewModel {
    private final LiveData<Resource<List<ItemPriceInfo>>> items;
    private ItemRepository tpRepository;

    public FavoriteTpItemsViewModel(@NonNull Application application) {
        super(application);
        tpRepository = ItemRepository.getInstance();
        items = Transformations.map(tpRepository.getWatchlist(), result -> filterItems(result));
    }

    /**
     * A null result stays null, and null data keeps the source status. Otherwise only pinned items
     * are kept, under the same status. Example: three watched items with one pinned give a
     * one-item list; none pinned give an error with the no-data text.
     */
    private Resource filterItems(Resource result) {
        if (result == null) {
            return null;
        }

        if (result.getData() == null) {
            return Resource.withData(result, null);
        }

        List<ItemPriceInfo> items = new ArrayList<>();
        for (ItemPriceInfo item : (List<ItemPriceInfo>)result.getData()) {
            if (item.getFavoriteTpItem().isPinned()) {
                items.add(item);
            }
        }

        if (items.size() > 0) {
            return Resource.withData(result, items);
        } else {
            return Resource.error(getApplication().getString(R.string.home_module_fav_tp_items_no_data));
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // After this the field is null, which refresh checks before calling the repository.
        ItemRepository.release();
        tpRepository = null;
    }

    public LiveData<Resource<List<ItemPriceInfo>>> getItems() {
        return items;
    }

    public void refresh() {
        if (tpRepository != null) {
            tpRepository.refreshWatchlist();
        }
    }
}
