/*
 * Tracks one item, chosen through setItemId, and loads its details, price history and current
 * listings whenever the id changes. favoriteFlag is recomputed on every change to the pinned-items
 * list, the history and the listings. It combines whether the item is pinned with whether the pin
 * limit is kept or, for unpinned items, whether both price sources have loaded. toggleFavorite
 * pins or unpins the current item through the repository and records that a toggle happened.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.api.ItemRequest;
import de.garrodex.gw2workbench.api.ListingsRequest;
import de.garrodex.gw2workbench.data.ItemRepository;
import de.garrodex.gw2workbench.homescreen.settings.HomeSettings;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.MarketPrice;
import de.garrodex.gw2workbench.model.TradingPrices;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.repository.userdata.FavTpItem;

import java.util.List;

public class FavoriteViewModel extends BaseViewModel {

    private ItemRepository repository = ItemRepository.getInstance();

    private final LiveData<List<FavTpItem>> accountFavorites;
    private final MutableLiveData<Integer> itemId = new MutableLiveData<>();
    private final LiveData<Resource<Item2>> itemState;
    private final LiveData<Resource<TradingPrices>> listingState;
    private final LiveData<Resource<MarketPrice>> historyState;
    /**
     * Merges three sources and recomputes its value from all current values on every emission,
     * whichever source fired.
     */
    private final MediatorLiveData<Boolean> favoriteFlag = new MediatorLiveData<>();

    private final MutableLiveData<Integer> quantity = new MutableLiveData<>();

    /**
     * Set as a side effect of computeFavorite, so it holds the result of the latest recomputation,
     * not of the last toggle.
     */
    private boolean favorite;

    /**
     * Becomes true after the first successful pin or unpin call and is never reset.
     */
    private boolean toggled = false;

    public FavoriteViewModel(Application application) {
        super(application);
        accountFavorites = repository.getPinnedItems();
        // Each new id switches all three streams to fresh LiveData objects, so results of an
        // earlier id's requests no longer reach observers.
        itemState = Transformations.switchMap(itemId, this::loadItem);
        historyState = Transformations.switchMap(itemId, this::loadHistory);
        listingState = Transformations.switchMap(itemId, this::loadListings);

        favoriteFlag.addSource(accountFavorites, this::onFavoritesChanged);
        favoriteFlag.addSource(historyState, this::onHistoryChanged);
        favoriteFlag.addSource(listingState, this::onListingsChanged);
    }

    /**
     * Returns false until both the pinned list and an item id are present.
     */
    private boolean computeFavorite() {
        if (accountFavorites.getValue() == null || itemId.getValue() == null)
            return false;
        List<FavTpItem> pinnedIds = accountFavorites.getValue();
        int id = itemId.getValue();
        // favorite is true when any entry has this id, whether or not it is pinned, while count
        // counts pinned entries across the whole list.
        favorite = false;
        int count = 0;
        for (FavTpItem e : pinnedIds) {
            if (e.isPinned())
                count++;
            if (e.getId() != id)
                continue;
            favorite = true;
        }
        // An unpinned item is flagged only once both history and listing data are non-null. A
        // pinned item is flagged while the total pinned count stays at or below
        // HomeSettings.MAX_TP_FAV_COUNT, so one more pin than the limit turns it false.
        return !favorite ? historyState.getValue() != null && historyState.getValue().getData() != null
                && listingState.getValue() != null && listingState.getValue().getData() != null
                : count <= HomeSettings.MAX_TP_FAV_COUNT;
    }

    private LiveData loadItem(Integer mutableItemId) {
        // Starts in the loading state and stays there when the id is null. The request callback
        // posts success from its worker thread through postValue.
        MutableLiveData<Resource<Item2>> liveData = new MutableLiveData<>(Resource.loading(null));
        if (mutableItemId != null)
            taskRunner.enqueue(new CustomizationRequest(mutableItemId,
                    locale, (item, certain, last) -> liveData.postValue(Resource.success(item))));
        return liveData;
    }

    private LiveData loadHistory(Integer mutableItemId) {
        MutableLiveData<Resource<MarketPrice>> liveData = new MutableLiveData<>(Resource.loading(null));
        if (mutableItemId != null)
            taskRunner.enqueue(new ItemRequest(mutableItemId,
                    (mp, cached, last) -> {
                        liveData.postValue(Resource.success(mp));
                    }));
        return liveData;
    }

    private LiveData loadListings(Integer mutableItemId) {
        MutableLiveData<Resource<TradingPrices>> liveData = new MutableLiveData<>(Resource.loading(null));
        if (mutableItemId != null)
            taskRunner.enqueue(new ListingsRequest(mutableItemId,
                    (tp, cached, last) -> liveData.postValue(Resource.success(tp))));
        return liveData;
    }

    private void onFavoritesChanged(List<FavTpItem> favTpItems) {
        favoriteFlag.setValue(computeFavorite());
    }

    private void onHistoryChanged(Resource<MarketPrice> marketPriceResource) {
        favoriteFlag.setValue(computeFavorite());
    }

    private void onListingsChanged(Resource<TradingPrices> tradingPricesResource) {
        favoriteFlag.setValue(computeFavorite());
    }

    /**
     * Does nothing until an item id has been set. The pinned-items LiveData then triggers the
     * recomputation of favoriteFlag.
     */
    public void toggleFavorite(boolean favorite) {
        if(itemId.getValue() == null)
            return;
        if(favorite)
            repository.pinItem(itemId.getValue());
        else
            repository.removePinned(itemId.getValue());
        toggled = true;
    }

    /**
     * An id of 0 is ignored. postValue delivers the change asynchronously on the main thread, so
     * itemId.getValue() still returns the old id right after this call.
     */
    public void setItemId(int itemId) {
        if (itemId != 0)
            this.itemId.postValue(itemId);
    }

    public void setQuantity(Integer quantity) {
        this.quantity.postValue(quantity);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ItemRepository.release();
        repository = null;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public LiveData<Resource<Item2>> getItemState() {
        return itemState;
    }

    public LiveData<Resource<TradingPrices>> getListingState() {
        return listingState;
    }

    public LiveData<Integer> getQuantity() {
        return quantity;
    }

    public LiveData<Resource<MarketPrice>> getHistoryState() {
        return historyState;
    }

    public LiveData<Boolean> getFavoriteFlag() {
        return favoriteFlag;
    }

    public boolean getToggled() {
        return  toggled;
    }
}
