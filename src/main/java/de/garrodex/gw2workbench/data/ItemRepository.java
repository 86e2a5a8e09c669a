/*
 * Process-wide holder of trading-post LiveData: the account's buy and sell listings, paged item
 * views built on them, the watchlist of pinned items with prices, the pinned list itself, and the
 * account's inventory value. Loads run on the AppExecutors network executor and post into the
 * MutableLiveData fields. Pinned entries are persisted through UserDataStore. The pinned list and
 * the watchlist are kept in the same order by index; edits to them, except togglePinned, run under
 * the pinnedItems monitor. getInstance and release count users. When the count reaches zero the
 * instance is kept only weakly, so a later getInstance reuses it if it has not been collected.
 */
package de.garrodex.gw2workbench.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.PagedList;

import de.garrodex.gw2workbench.AppExecutors;
import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.TpTransactionsRequest;
import de.garrodex.gw2workbench.helper.AppHolder;
import de.garrodex.gw2workbench.loader.ItemLoader;
import de.garrodex.gw2workbench.loader.TradingPostLoader;
import de.garrodex.gw2workbench.model.MarketPrice;
import de.garrodex.gw2workbench.model.TradingPostOrder;
import de.garrodex.gw2workbench.model.listing.InventoryValue;
import de.garrodex.gw2workbench.model.listing.ItemOrder;
import de.garrodex.gw2workbench.model.listing.ItemPriceInfo;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.repository.cache.ExpiringCache;
import de.garrodex.gw2workbench.repository.userdata.FavTpItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ItemRepository {
    /**
     * Set by release when the count reaches zero; getInstance reads it back before building a new
     * instance.
     */
    private static WeakReference<ItemRepository> instanceRef = new WeakReference<>(null);
    private static ItemRepository instance;
    /**
     * Counts getInstance calls not yet matched by release; every caller must pair the two.
     */
    private static int refCount = 0;
    private final PagedList.Config pagingConfig;
    /**
     * One field per combination of the buy and sell flags; selectListings chooses among them.
     */
    private final MutableLiveData<Resource<List<TradingPostOrder>>> cachedSellItems, buyItems, sellItems, cachedBuyItems;
    private final MutableLiveData<List<FavTpItem>> pinnedItems;
    private final MutableLiveData<Resource<List<ItemPriceInfo>>> watchlistLive;
    /**
     * True while a watchlist ItemLoader run is pending. It is set by refreshWatchlist, handed to
     * the loader, and checked by moveWatchlistEntry and togglePinned, which do nothing while it is
     * set.
     */
    private final AtomicBoolean refreshing;
    /**
     * The same cache instance is passed to every ItemLoader this repository starts.
     */
    private final ExpiringCache<MarketPrice> itemCache;
    private final MutableLiveData<Resource<InventoryValue>> accountLive = new MutableLiveData<>();
    /**
     * Plays the same role as refreshing, but for TradingPostLoader runs.
     */
    private final AtomicBoolean accountLoading = new AtomicBoolean(false);

    private ItemRepository() {
        PagedList.Config.Builder configBuilder = new PagedList.Config.Builder();

        // With placeholders off, a PagedList holds only loaded entries. Pages hold 16 items, the
        // next page is fetched within 8 of the end, and the first load asks for 3.
        configBuilder.setEnablePlaceholders(false);
        configBuilder.setPageSize(16);
        configBuilder.setPrefetchDistance(8);
        configBuilder.setInitialLoadSizeHint(3);

        pagingConfig = configBuilder.build();
        cachedSellItems = new MutableLiveData<>();
        sellItems = new MutableLiveData<>();
        cachedBuyItems = new MutableLiveData<>();
        buyItems = new MutableLiveData<>();
        pinnedItems = new MutableLiveData<>();
        watchlistLive = new MutableLiveData<>();
        refreshing = new AtomicBoolean(false);
        itemCache = new ExpiringCache<>(60 * 1000);
        // pinnedItems stays null until this disk read posts. Pin edits that run before then leave
        // the list unchanged.
        AppExecutors.getInstance().getDiskIO().execute(this::loadPinnedItems);

    }

    /**
     * Linear search of the watchlist by item id; returns -1 when there is no watchlist data or no
     * match.
     */
    private int indexOfItem(int itemId) {
        if(watchlistLive.getValue() != null) {
            List<ItemPriceInfo> list = watchlistLive.getValue().getData();
            if(list != null) {
                for(int i=0; i < list.size(); i++) {
                    if(list.get(i).getFavoriteTpItem().getId() == itemId) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Synchronized together with release, so the instance and the count change together.
     */
    public synchronized static ItemRepository getInstance() {
        if (instance == null) {
            instance = instanceRef.get();
            if (instance == null) {
                instance = new ItemRepository();
            }
        }
        refCount++;
        return instance;
    }

    /**
     * Returns a new LiveData for each listing resource. A successful resource with data gets a
     * paged list built on the network executor. Any other non-null resource is forwarded with its
     * status and null data. A null resource gives a LiveData that never emits.
     */
    private LiveData loadItemsLive(Resource<List<TradingPostOrder>> resource) {
        MutableLiveData<Resource<PagedList<ItemOrder>>> result = new MutableLiveData<>();
        if (resource != null && resource.getStatus() == ResourceStatus.SUCCESS && resource.getData() != null) {
            AppExecutors.getInstance().getNetworkIO().execute(() -> publishPagedItems(resource, result));
        } else if (resource != null) {
            result.postValue(Resource.withData(resource, null));
        }
        return result;
    }

    private void loadPinnedItems() {
        pinnedItems.postValue(UserDataStore.getInstance().getPinnedItemList());
    }

    /**
     * Pages are fetched on the network executor and delivered on the main thread, starting from
     * position 0 of the order list.
     */
    private void publishPagedItems(Resource<List<TradingPostOrder>> resource, MutableLiveData<Resource<PagedList<ItemOrder>>> result) {
        ItemPagingSource datasource = new ItemPagingSource(resource.getData(), AppHolder.getInstance().getApplicationContext());
        PagedList.Builder<Integer, ItemOrder> listBuilder = new PagedList.Builder<Integer, ItemOrder>(datasource, pagingConfig);
        listBuilder.setNotifyExecutor(AppExecutors.getInstance().getMainThread());
        listBuilder.setFetchExecutor(AppExecutors.getInstance().getNetworkIO());
        listBuilder.setBoundaryCallback(null);
        listBuilder.setInitialKey(0);
        result.postValue(Resource.success(listBuilder.build()));
    }

    /**
     * Runs on the network executor and blocks it through executeSync. A missing API key and a
     * missing permission each post an error resource with a message; a result posts success.
     */
    private void fetchTradingPost(boolean buy, boolean sell, MutableLiveData<Resource<List<TradingPostOrder>>> liveData) {
        TpTransactionsRequest request = new TpTransactionsRequest(buy, sell, new AuthenticatedListener<List<TradingPostOrder>>() {

            @Override
            public void onUnauthorized() {
                liveData.postValue(Resource.error(AppHolder.getInstance().getApplicationContext().getString(R.string.api_keys_no_key_set)));
            }

            @Override
            public void onMissingScope() {
                liveData.postValue(Resource.error(AppHolder.getInstance().getApplicationContext().getString(R.string.error_missing_api_permission, "Tradingpost")));
            }

            @Override
            public void onResult(List<TradingPostOrder> result, boolean upToDate, boolean offline) {
                liveData.postValue(Resource.success(result));
            }
        });
        RequestExecutor apiClient = RequestExecutor.Companion.getInstance();
        apiClient.executeSync(request);
    }

    public void refreshWatchlist() {
        // The compareAndSet lets only one caller start a loader until the flag is cleared. The
        // loading state keeps the current watchlist data so it stays visible meanwhile.
        if(refreshing.compareAndSet(false, true)) {
            watchlistLive.postValue(Resource.loading(watchlistLive.getValue()==null?null:watchlistLive.getValue().getData()));
            AppExecutors.getInstance().getNetworkIO().execute(new ItemLoader(watchlistLive, refreshing, itemCache, AppHolder.getInstance().getApplicationContext()));
        }
    }

    public void refreshAccount() {
        if(accountLoading.compareAndSet(false, true)) {
            accountLive.postValue(Resource.loading(null));
            AppExecutors.getInstance().getNetworkIO().execute(new TradingPostLoader(AppHolder.getInstance().getApplicationContext(),
                    accountLive, accountLoading));
        }
    }

    /**
     * selectListings chooses the target, so the loading state and the result land in the LiveData
     * that getItemPages for the same flags observes.
     */
    public void reloadTradingPost(boolean buy, boolean sell) {
        MutableLiveData<Resource<List<TradingPostOrder>>> liveData = selectListings(buy, sell);
        liveData.postValue(Resource.loading(null));
        AppExecutors.getInstance().getNetworkIO().execute(() -> fetchTradingPost(buy, sell, liveData));
    }

    public void pinItem(int itemId) {
        addPinnedEntry(new FavTpItem(itemId, false));
    }

    /**
     * An index of -1 appends the entry at the end. An index from 0 to size inserts it there and
     * shifts later entries. Any other index changes nothing. While the pinned list is still null
     * nothing is stored, but the refresh is still queued.
     */
    public void addPinnedEntry(FavTpItem pinned) {
        synchronized(pinnedItems) {
            List<FavTpItem> list = pinnedItems.getValue();
            if(list != null) {
                if(pinned.getIndex() == -1) {
                    // Example: with three pinned entries, the new entry gets index 3 and is stored
                    // before the new list is posted.
                    pinned.setIndex(list.size());
                    UserDataStore.getInstance().addPinnedItem(pinned);
                    list = new ArrayList<>(list);
                    list.add(pinned);
                    pinnedItems.postValue(list);
                } else if(pinned.getIndex() >= 0 && pinned.getIndex() <= list.size()) {
                    insertPinned(list, pinned);
                }
            }
            // Queued behind the insert on the single disk executor, so the loader reads the new row.
            AppExecutors.getInstance().getDiskIO().execute(this::refreshWatchlist);
        }
    }

    /**
     * The first call with no value yet starts a load; later calls return the same LiveData.
     */
    public LiveData<Resource<List<ItemPriceInfo>>> getWatchlist() {
        if(watchlistLive.getValue() == null) {
            refreshWatchlist();
        }
        return watchlistLive;
    }

    public LiveData<List<FavTpItem>> getPinnedItems() {
        return pinnedItems;
    }

    /**
     * switchMap drops the previous paged list whenever the listing resource changes, and builds
     * one from the new resource.
     */
    public LiveData<Resource<PagedList<ItemOrder>>> getItemPages(boolean buy, boolean sell) {
        LiveData<Resource<List<TradingPostOrder>>> sourceLive = selectListings(buy, sell);
        return Transformations.switchMap(
                sourceLive,
                resource -> {
                    return loadItemsLive(resource);
                });
    }

    /**
     * Mapping: buy and sell gives cachedBuyItems, buy only gives buyItems, sell only gives
     * cachedSellItems, and neither gives sellItems.
     */
    public MutableLiveData<Resource<List<TradingPostOrder>>> selectListings(boolean buy, boolean sell) {
        if (buy) {
            if (sell) {
                return cachedBuyItems;
            } else {
                return buyItems;
            }
        } else {
            if (sell) {
                return cachedSellItems;
            } else {
                return sellItems;
            }
        }
    }

    public LiveData<Resource<InventoryValue>> getAccountLive() {
        if(accountLive.getValue() == null) {
            refreshAccount();
        }
        return accountLive;
    }

    public boolean isRefreshing() {
        return refreshing.get();
    }

    /**
     * Example: entries with indices 0, 1, 2 and a new entry at index 1 give [e0, new, e1 with
     * index 2, e2 with index 3]. Only the shifted entries are rewritten in storage, after the new
     * row is added.
     */
    private void insertPinned(List<FavTpItem> list, FavTpItem pinned) {
        UserDataStore.getInstance().addPinnedItem(pinned);
        List<FavTpItem> storageList = new ArrayList<>();
        List<FavTpItem> newList = new ArrayList<>();
        int i = 0;
        for (; i < pinned.getIndex(); i++) {
            newList.add(list.get(i));
        }
        newList.add(pinned);
        for (; i < list.size(); i++) {
            FavTpItem entry = list.get(i);
            // Fresh objects are built so that the FavTpItem instances in the list currently posted
            // are not changed.
            FavTpItem updEntry = new FavTpItem(entry.getId(), entry.isPinned(), entry.getIndex() + 1);
            newList.add(updEntry);
            storageList.add(updEntry);
        }
        UserDataStore.getInstance().replacePinnedItems(storageList);
        pinnedItems.postValue(newList);
    }

    /**
     * Inserts the entry at its own index in both the pinned list and the watchlist, so the two
     * lists keep the same order.
     */
    public void insertWatchlistItem(ItemPriceInfo info) {
        FavTpItem pinned = info.getFavoriteTpItem();
        synchronized(pinnedItems) {
            List<FavTpItem> list = pinnedItems.getValue();
            if(list != null) {
                insertPinned(list, pinned);
            }
            if(watchlistLive.getValue() != null && watchlistLive.getValue().getData() != null) {
                List<ItemPriceInfo> watchlist = watchlistLive.getValue().getData();
                int i = 0;
                // An index beyond the watchlist size leaves the watchlist unchanged, even though
                // the pinned list was already updated above.
                if(pinned.getIndex() >= 0 && pinned.getIndex() <= watchlist.size()) {
                    List<ItemPriceInfo> newList = new ArrayList<>();
                    for(; i < pinned.getIndex(); i++) {
                        newList.add(watchlist.get(i));
                    }
                    newList.add(info);
                    for (; i < watchlist.size(); i++) {
                        ItemPriceInfo priceEntry = watchlist.get(i);
                        FavTpItem favTpItem = priceEntry.getFavoriteTpItem();
                        // Each shifted watchlist entry is rebuilt with an index one higher,
                        // matching the shift done in insertPinned.
                        ItemPriceInfo newEntry = new ItemPriceInfo(priceEntry.getItem(), priceEntry.getPrices(), new FavTpItem(favTpItem.getId(), favTpItem.isPinned(), favTpItem.getIndex() + 1));
                        newList.add(newEntry);
                    }
                    watchlistLive.postValue(Resource.withData(watchlistLive.getValue(), newList));
                }
            }
        }
    }

    /**
     * Removes every entry with this id from both lists and renumbers the rest from 0, so indices
     * stay contiguous.
     */
    public void removePinned(int itemId) {
        synchronized(pinnedItems) {
            List<FavTpItem> list = pinnedItems.getValue();
            if (list != null) {
                // This is a shallow copy, so setIndex below also changes the FavTpItem objects in
                // the list posted before.
                list = new ArrayList<>(list);
                Iterator<FavTpItem> it = list.iterator();
                while (it.hasNext()) {
                    if (it.next().getId() == itemId) {
                        it.remove();
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIndex(i);
                }
                pinnedItems.postValue(list);
                // The row is deleted first, then the remaining entries are written back with their
                // new indices.
                UserDataStore.getInstance().removePinnedItem(itemId);
                UserDataStore.getInstance().replacePinnedItems(list);
            }
            if (watchlistLive.getValue() != null && watchlistLive.getValue().getData() != null) {
                List<ItemPriceInfo> itemList = new ArrayList<>(watchlistLive.getValue().getData());
                Iterator<ItemPriceInfo> iterator = itemList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getFavoriteTpItem().getId() == itemId) {
                        iterator.remove();
                    }
                }
                for (int i = 0; i < itemList.size(); i++) {
                    itemList.get(i).getFavoriteTpItem().setIndex(i);
                }
                watchlistLive.postValue(Resource.withData(watchlistLive.getValue(), itemList));
            }
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread. Positions outside the watchlist make
     * Collections.swap throw.
     */
    public void moveWatchlistEntry(int from, int to) {
        synchronized(pinnedItems) {
            if(refreshing.get()) {
                return;
            }
            Resource<List<ItemPriceInfo>> resource = watchlistLive.getValue();
            if (resource != null && resource.getData() != null) {
                List<ItemPriceInfo> watchlist = resource.getData();
                List<FavTpItem> pinned = pinnedItems.getValue();
                if (watchlist != null && pinned != null) {
                    // Example: from 0 to 2 turns [A, B, C] into [C, B, A]. The pinned list then
                    // gets C with index 0 at position 0 and A with index 2 at position 2, so it
                    // swaps in step.
                    Collections.swap(watchlist, from, to);
                    ItemPriceInfo fromItem = watchlist.get(from);
                    FavTpItem fromPinned = new FavTpItem(fromItem.getFavoriteTpItem().getId(), fromItem.getFavoriteTpItem().isPinned(), from);
                    pinned.remove(from);
                    pinned.add(from, fromPinned);
                    UserDataStore.getInstance().updatePinnedItem(fromPinned);
                    fromItem.getFavoriteTpItem().setIndex(from);

                    ItemPriceInfo toItem = watchlist.get(to);
                    FavTpItem toPinned = new FavTpItem(toItem.getFavoriteTpItem().getId(), toItem.getFavoriteTpItem().isPinned(), to);
                    pinned.remove(to);
                    pinned.add(to, toPinned);
                    UserDataStore.getInstance().updatePinnedItem(toPinned);
                    toItem.getFavoriteTpItem().setIndex(to);
                    pinnedItems.setValue(pinned);
                    watchlistLive.setValue(Resource.withData(resource, watchlist));
                }
            }
        }
    }

    /**
     * Looks up the watchlist position by id and replaces the entry at that same position in the
     * pinned list, relying on both lists sharing one order.
     */
    public void togglePinned(FavTpItem pinned) {
        if(isRefreshing()) {
            return;
        }
        Resource<List<ItemPriceInfo>> resource = watchlistLive.getValue();
        if (resource != null) {
            List<ItemPriceInfo> list = watchlistLive.getValue().getData();
            List<FavTpItem> tpList = pinnedItems.getValue();
            if (list != null && tpList != null) {
                // A new object with the flag flipped; the passed entry is left unchanged.
                FavTpItem newEntry = new FavTpItem(pinned.getId(), !pinned.isPinned(), pinned.getIndex());
                int index = indexOfItem(pinned.getId());
                if (index >= 0) {
                    ItemPriceInfo entry = list.remove(index);
                    list.add(index, new ItemPriceInfo(entry.getItem(), entry.getPrices(), newEntry));
                    watchlistLive.postValue(Resource.withData(resource, list));
                    tpList.remove(index);
                    tpList.add(index, newEntry);
                    pinnedItems.postValue(tpList);
                }
                // Persisted even when the item is not found in the watchlist.
                UserDataStore.getInstance().updatePinnedItem(newEntry);
            }
        }
    }

    /**
     * Only the call that brings the count to zero gives up the strong reference.
     */
    public synchronized static void release() {
        if (--refCount == 0) {
            instanceRef = new WeakReference<>(instance);
            instance = null;
        }
    }
}
