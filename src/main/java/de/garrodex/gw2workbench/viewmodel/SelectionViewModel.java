/*
 * Presents the watchlist from the shared item repository, counts its pinned entries and keeps one
 * selected entry in a CachedValue. The CachedValue's load callback unpins the chosen entry in the
 * repository, and its store callback inserts an entry back. Reordering, pin toggling and
 * refreshing go straight to the repository.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import de.garrodex.gw2workbench.helper.CachedValue;
import de.garrodex.gw2workbench.model.listing.ItemPriceInfo;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.repository.userdata.FavTpItem;
import de.garrodex.gw2workbench.data.ItemRepository;

import java.util.List;

public class SelectionViewModel extends BaseViewModel {

    private final LiveData<Resource<List<ItemPriceInfo>>> entries;
    private final CachedValue<ItemPriceInfo> selection;
    private ItemRepository repository = ItemRepository.getInstance();
    private final LiveData<Integer> selectedCount;

    public SelectionViewModel(Application application) {
        super(application);
        entries = repository.getWatchlist();
        // The cache key passed to load is used as an index into the current watchlist data.
        selection = new CachedValue<ItemPriceInfo>() {
            @Override
            public ItemPriceInfo load(int cacheKey) {
                // Returns null while the watchlist has no data, leaving nothing selected.
                if (entries.getValue() == null || entries.getValue().getData() == null)
                    return null;
                ItemPriceInfo info = entries.getValue().getData().get(cacheKey);
                // Selecting an entry also removes its pin in the repository.
                repository.removePinned(info.getFavoriteTpItem().getId());
                return info;
            }

            @Override
            public void store(int cacheKey, ItemPriceInfo entry) {
                repository.insertWatchlistItem(entry);
            }
        };
        // Recomputed on each watchlist emission; a change to the selection alone does not trigger
        // it.
        selectedCount = Transformations.map(entries, loadingState -> countSelected(loadingState));
    }

    private Integer countSelected(Resource<List<ItemPriceInfo>> loadingState) {
        int count = 0;
        if (loadingState == null || loadingState.getData() == null)
            return count;
        for (ItemPriceInfo e : loadingState.getData())
            if (e.getFavoriteTpItem().isPinned())
                count++;
        // Adds one when the selected entry is itself pinned. For example, two pinned list entries
        // plus a pinned selection give 3.
        if (selection.getValue() != null
                && selection.getValue().getFavoriteTpItem().isPinned())
            count++;
        return count;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ItemRepository.release();
        repository = null;
    }

    public LiveData<Resource<List<ItemPriceInfo>>> getEntries() {
        return entries;
    }

    public LiveData<Integer> getSelectedCount() {
        return selectedCount;
    }

    public boolean hasSelection() {
        return selection.getValue() != null;
    }

    public boolean isRefreshing() {
        return repository.isRefreshing();
    }

    public void select(int position) {
        selection.fetch(position);
    }

    public void saveSettings(FavTpItem fav) {
        repository.togglePinned(fav);
    }

    public void submit() {
        // Refreshes only when clear returns true and the repository has not been released in
        // onCleared.
        if (!selection.clear() || repository == null)
            return;
        repository.refreshWatchlist();
    }

    public void clearSelection() {
        selection.flush();
    }

    public void reorder(int fromPosition, int toPosition) {
        repository.moveWatchlistEntry(fromPosition, toPosition);
    }

    public void refresh() {
        repository.refreshWatchlist();
    }
}
