/*
 * Builds the price list for the user's pinned trading-post items and posts it to a LiveData. run()
 * reads the pinned list and fills loadedItems from the expiring cache. If any id is missing from
 * the cache, it blocks on one price request, whose callback fills both the cache and loadedItems.
 * It then requests each item's details in order and pairs each one with its price through
 * addItemRecord. It posts success, or errorWithData if a price was absent, and clears the shared
 * loading flag. Fields are never reset, so a second run on the same instance keeps earlier prices
 * and the missingData flag.
 */
package de.garrodex.gw2workbench.loader;

import android.content.Context;
import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.api.IdListRequest;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.MarketPrice;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model.listing.ItemPriceInfo;
import de.garrodex.gw2workbench.repository.cache.ExpiringCache;
import de.garrodex.gw2workbench.repository.userdata.FavTpItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ItemLoader implements Runnable {
    private final MutableLiveData<Resource<List<ItemPriceInfo>>> liveData;
    private final ExpiringCache<MarketPrice> cache;
    /**
     * Prices keyed by item id. Filled from cache hits in run() and from the request callback in
     * onItemsLoaded, and read by addItemRecord.
     */
    private final SparseArray<MarketPrice> loadedItems = new SparseArray<>();
    /**
     * Flag shared with the caller. It is cleared only after the result has been posted.
     */
    private final AtomicBoolean loading;
    private final String apiKey;
    private Context context;
    private List<FavTpItem> items;
    /**
     * Becomes true once any pinned item has no price. It then switches the posted resource to
     * errorWithData, which still carries the list.
     */
    private boolean missingData = false;

    public ItemLoader(MutableLiveData<Resource<List<ItemPriceInfo>>> liveData, AtomicBoolean loading, ExpiringCache<MarketPrice> cache, Context context) {
        this.context = context;
        this.loading = loading;
        this.liveData = liveData;
        this.cache = cache;
        this.apiKey = WikiMapHelper.instance.contentLanguage(context);
    }

    /**
     * A null result adds nothing, so the affected items later get a placeholder price in
     * addItemRecord.
     */
    private void onItemsLoaded(List<MarketPrice> result, boolean source, boolean cacheUsed) {
        if (result != null) {
            for (MarketPrice item : result) {
                cache.put(item, item.getId());
                loadedItems.put(item.getId(), item);
            }
        }
    }

    /**
     * index points into items, and ids was built in the same order. For example, with pinned [A,
     * B], index 1 reads B's FavTpItem. A null item adds no record at all and does not set
     * missingData.
     */
    private void addItemRecord(final int index, List<ItemPriceInfo> itemPriceInfos, Item2 item, boolean fromCache, boolean cacheUsed) {
        if (item != null) {
            FavTpItem fav = items.get(index);
            MarketPrice price = loadedItems.get(fav.getId());
            // A price-less item still appears in the list, with a MarketPrice holding only its id.
            if (price == null) {
                missingData = true;
                price = new MarketPrice(fav.getId());
            }
            itemPriceInfos.add(new ItemPriceInfo(item, price, fav));
        }
    }

    @Override
    public void run() {
        RequestExecutor executor = RequestExecutor.Companion.getInstance();
        items = UserDataStore.getInstance().getPinnedItemList();
        List<Integer> ids = new ArrayList<>();

        for (FavTpItem item : items) {
            ids.add(item.getId());
        }

        if (ids.size() != 0) {
            List<Integer> missingIds = new ArrayList<>();
            for (Integer id : ids) {
                MarketPrice item = cache.get(id);
                if (item == null) {
                    missingIds.add(id);
                    continue;
                }
                // Cache hits skip the network; only misses are collected.
                loadedItems.put(id, item);
            }

            // executeSync blocks, so loadedItems is filled before the detail loop below reads it.
            if (missingIds.size() > 0)
                executor.executeSync(new IdListRequest(ids, (result, fromCache, cacheUsed) -> onItemsLoaded(result, fromCache, cacheUsed)));
        }
        List<ItemPriceInfo> itemPriceInfos = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            // Copied into a final local because the lambda needs an effectively final index.
            final int fi = i;

            executor.executeSync(new CustomizationRequest(ids.get(i), apiKey, (item, fromCache, cacheUsed) -> {
                addItemRecord(fi, itemPriceInfos, item, fromCache, cacheUsed);
            }));
        }
        if (!missingData) {
            liveData.postValue(Resource.success(itemPriceInfos));
        } else {
            liveData.postValue(Resource.errorWithData(context.getString(R.string.error_loading_data), itemPriceInfos));
        }
        // Cleared last, so another load can start only after this result is out.
        loading.set(false);
    }
}
