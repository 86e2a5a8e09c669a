/*
 * Serves trading-post orders to the Paging library by position, pairing each order with item
 * details fetched through RequestExecutor to form an ItemOrder. loadInitial and loadRange clamp
 * the requested window to the order list and pass it to loadItems. loadItems runs one
 * ItemFetchTask per order on a pool of five threads and waits for them to finish. Each task keeps
 * the response it receives. An order still without a response when the results are read gets a
 * placeholder item holding a "could not load" text. The context, content language and API client
 * are fixed at construction and shared by all tasks.
 */
package de.garrodex.gw2workbench.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.TradingPostOrder;
import de.garrodex.gw2workbench.model.listing.ItemOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ItemPagingSource extends PositionalDataSource<ItemOrder> {

    /**
     * Orders are read by position only, so valid positions run from 0 to size minus one.
     */
    private final List<TradingPostOrder> items;
    private Context context;
    private String language;
    private RequestExecutor apiClient;

    public ItemPagingSource(List<TradingPostOrder> items, Context context) {
        this.items = items;
        this.apiClient = RequestExecutor.Companion.getInstance();
        apiClient.initCache(context);
        this.context = context;
        this.language = WikiMapHelper.instance.contentLanguage(context);
    }

    /**
     * Covers positions from startPosition up to but not including itemLimit, and keeps the results
     * in order. Tasks still running after 60 seconds are read anyway, so their entries get the
     * placeholder. Returns null if the waiting thread is interrupted.
     */
    private List<ItemOrder> loadItems(int startPosition, int itemLimit) {
        List<ItemOrder> list = null;
        List<ItemFetchTask> tasks = new ArrayList<>();
        ExecutorService executor = Executors.newFixedThreadPool(5);
        for(int i=startPosition; i < itemLimit; i++) {
            tasks.add(new ItemFetchTask(items.get(i)));
        }
        for(int i=0; i< tasks.size(); i++) {
            executor.execute(tasks.get(i));
        }
        executor.shutdown();
        try {
            executor.awaitTermination(60, TimeUnit.SECONDS);
            list = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                list.add(new ItemOrder(tasks.get(i).getResult(), tasks.get(i).getItem()));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<ItemOrder> callback) {
        int start = params.requestedStartPosition;
        // Example: with 10 orders, start 0 and load size 3, limit is 3, so positions 0 to 2 load
        // and the total reported is 10. An empty order list gives limit 0, and the method returns
        // without calling the callback.
        int limit = params.requestedStartPosition + params.requestedLoadSize;
        limit = Math.min(limit, items.size());
        if(start < 0 || start >= limit || limit > items.size()) {
            return;
        }
        List<ItemOrder> itemList = loadItems(start, limit);
        // A null list means loadItems was interrupted; in that case the callback is not called.
        if(itemList != null) {
            callback.onResult(itemList, params.requestedStartPosition, items.size());
        }
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<ItemOrder> callback) {
        int start = params.startPosition;
        int limit = Math.min(params.startPosition + params.loadSize, items.size());
        if(start < 0 || start >= limit || limit > items.size()) {
            return;
        }
        List<ItemOrder> itemList = loadItems(start, limit);
        if(itemList != null) {
            callback.onResult(itemList);
        }
    }

    private class ItemFetchTask implements Runnable {

        private Item2 result;
        private TradingPostOrder item;

        ItemFetchTask(TradingPostOrder item) {
            this.item = item;
        }

        private void onResult(Item2 result, boolean upToDate, boolean offline) {
            this.result = result;
        }

        public Item2 getResult() {
            if(result == null) {
                // The placeholder keeps the order's item id, so an entry that failed to load can
                // still be matched to its order.
                return new Item2(item.getItemId(), context.getString(R.string.itemsearch_could_not_load_item));
            }
            return result;
        }

        public TradingPostOrder getItem() {
            return item;
        }

        @Override
        public void run() {
            // executeSync blocks this pool thread until the request completes, and the listener
            // stores the result in this task.
            apiClient.executeSync(new CustomizationRequest(item.getItemId(), language, (result, upToDate, offline) ->
                    onResult(result, upToDate, offline)));
        }
    }
}
