package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.a0;
import androidx.lifecycle.r;
import androidx.lifecycle.t;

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

/**
 * Tracks one item by id. Details, price history and listings are each derived from itemId through
 * their load method. favoriteFlag is recomputed whenever the pinned items, history or listings
 * change.
 */
public class FavoriteViewModel extends BaseViewModel {

    private ItemRepository repository = ItemRepository.getInstance();

    private final LiveData<List<FavTpItem>> accountFavorites;
    private final t<Integer> itemId = new t<>();
    private final LiveData<Resource<Item2>> itemState;
    private final LiveData<Resource<TradingPrices>> listingState;
    private final LiveData<Resource<MarketPrice>> historyState;
    private final r<Boolean> favoriteFlag = new r<>();

    private final t<Integer> quantity = new t<>();

    private boolean favorite;

    private boolean toggled = false;

    public FavoriteViewModel(Application application) {
        super(application);
        accountFavorites = repository.getPinnedItems();
        itemState = a0.b(itemId, this::loadItem);
        historyState = a0.b(itemId, this::loadHistory);
        listingState = a0.b(itemId, this::loadListings);

        favoriteFlag.n(accountFavorites, this::onFavoritesChanged);
        favoriteFlag.n(historyState, this::onHistoryChanged);
        favoriteFlag.n(listingState, this::onListingsChanged);
    }

    /**
     * Returns false until both the pinned list and an id exist. As a side effect it sets favorite
     * to whether the id appears in the list, pinned or not. The early return leaves favorite
     * unchanged.
     */
    private boolean computeFavorite() {
        if (accountFavorites.d() == null || itemId.d() == null)
            return false;
        List<FavTpItem> pinnedIds = accountFavorites.d();
        int id = itemId.d();
        favorite = false;
        int count = 0;
        // count covers every pinned entry in the list, not only the ones matching id.
        for (FavTpItem e : pinnedIds) {
            if (e.isPinned())
                count++;
            if (e.getId() != id)
                continue;
            favorite = true;
        }
        // Not a favorite: true once history and listings both carry data. A favorite: true while
        // pinned entries number at most MAX_TP_FAV_COUNT, e.g. 3 pinned passes with a limit of 3.
        return !favorite ? historyState.d() != null && historyState.d().getData() != null
                && listingState.d() != null && listingState.d().getData() != null
                : count <= HomeSettings.MAX_TP_FAV_COUNT;
    }

    private LiveData loadItem(Integer mutableItemId) {
        // Each id gets a fresh holder that starts at loading(null). A null id enqueues nothing and
        // stays loading.
        t<Resource<Item2>> liveData = new t<>(Resource.loading(null));
        if (mutableItemId != null)
            taskRunner.enqueue(new CustomizationRequest(mutableItemId,
                    locale, (item, certain, last) -> liveData.k(Resource.success(item))));
        return liveData;
    }

    private LiveData loadHistory(Integer mutableItemId) {
        t<Resource<MarketPrice>> liveData = new t<>(Resource.loading(null));
        if (mutableItemId != null)
            taskRunner.enqueue(new ItemRequest(mutableItemId,
                    (mp, cached, last) -> {
                        liveData.k(Resource.success(mp));
                    }));
        return liveData;
    }

    private LiveData loadListings(Integer mutableItemId) {
        t<Resource<TradingPrices>> liveData = new t<>(Resource.loading(null));
        if (mutableItemId != null)
            taskRunner.enqueue(new ListingsRequest(mutableItemId,
                    (tp, cached, last) -> liveData.k(Resource.success(tp))));
        return liveData;
    }

    private void onFavoritesChanged(List<FavTpItem> favTpItems) {
        favoriteFlag.m(computeFavorite());
    }

    private void onHistoryChanged(Resource<MarketPrice> marketPriceResource) {
        favoriteFlag.m(computeFavorite());
    }

    private void onListingsChanged(Resource<TradingPrices> tradingPricesResource) {
        favoriteFlag.m(computeFavorite());
    }

    public void toggleFavorite(boolean favorite) {
        if(itemId.d() == null)
            return;
        if(favorite)
            repository.pinItem(itemId.d());
        else
            repository.removePinned(itemId.d());
        // toggled stays true for the rest of this view model's life, since nothing here resets it.
        toggled = true;
    }

    public void setItemId(int itemId) {
        // An id of 0 is ignored, so the held id keeps its previous value.
        if (itemId != 0)
            this.itemId.k(itemId);
    }

    public void setQuantity(Integer quantity) {
        this.quantity.k(quantity);
    }

    @Override
    protected void d() {
        super.d();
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
