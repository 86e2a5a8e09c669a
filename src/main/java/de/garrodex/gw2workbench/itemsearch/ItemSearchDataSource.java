/*
 * Positional paging source over a fixed list of item ids. Each page request turns a position range
 * into a slice of ids, loads those items at the same time with ItemLoader, and returns them in id
 * order. Both load methods move their work onto the network IO executor, where fetchItems blocks
 * while a pool of five workers does the fetching. The total count given to paging is the size of
 * the whole id list.
 */
package de.garrodex.gw2workbench.itemsearch;

import android.content.Context;

import androidx.paging.PositionalDataSource;

import de.garrodex.gw2workbench.AppExecutors;
import de.garrodex.gw2workbench.helper.ItemLoader;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.model.Item2;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ItemSearchDataSource extends PositionalDataSource<Item2> {

    private final List<Integer> itemIds;
    private final Context context;

    public ItemSearchDataSource(List<Integer> itemIdList, Context context) {
        this.itemIds = itemIdList;
        this.context = context;
    }

    @Override
    public void loadRange(LoadRangeParams params, LoadRangeCallback<Item2> callback) {
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public final void run() {
                int startPos = params.startPosition;
                // The end is capped at the list size. For example, with 25 ids, start 20 and load
                // size 10, the end is 25 and five ids are loaded. A range that starts out of
                // bounds or is empty returns an empty page.
                int endPos = Math.min(params.startPosition + params.loadSize, itemIds.size());
                if (startPos < 0 || endPos <= startPos || endPos > itemIds.size())
                    callback.onResult(CollectionsKt.emptyList());
                else {
                    List<Integer> idsToLoad = itemIds.subList(startPos, endPos);
                    callback.onResult(fetchItems(idsToLoad));
                }

            }
        });
    }

    @Override
    public void loadInitial(LoadInitialParams params, LoadInitialCallback<Item2> callback) {
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public final void run() {
                int startPos = params.requestedStartPosition;
                int endPos = Math.min(params.requestedStartPosition + params.requestedLoadSize, itemIds.size());
                if (startPos < 0 || endPos <= startPos || endPos > itemIds.size())
                    callback.onResult(CollectionsKt.emptyList(), startPos, 0);
                else {
                    List<Integer> idsToLoad = itemIds.subList(startPos, endPos);
                    // Reporting the full id count lets the paged list hold placeholders for every
                    // position not loaded yet.
                    callback.onResult(fetchItems(idsToLoad), startPos, itemIds.size());
                }
            }
        });
    }

    // loads all items in parallel and waits up to a minute for them
    private List<Item2> fetchItems(List<Integer> ids) {
        List<ItemLoader> loaders = new ArrayList<>();
        // Each call creates its own pool of five threads. shutdown lets the queued loaders finish
        // but accepts no new tasks.
        ExecutorService service = Executors.newFixedThreadPool(5);
        String contentLanguage = WikiMapHelper.instance.contentLanguage(context);
        for (int id : ids) loaders.add(new ItemLoader(id, contentLanguage, context));
        for (ItemLoader loader : loaders) service.execute(loader);
        service.shutdown();
        try {
            // Items still null after the wait stay as null entries, so a page holds one entry per
            // id. All keep the id order because loaders were created in that order.
            service.awaitTermination(60, TimeUnit.SECONDS);
            List<Item2> itemList = new ArrayList<>();
            for (ItemLoader il : loaders) {
                Item2 item = il.getItem();
                itemList.add(item);
            }
            return itemList;

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This point is reached only when the wait is interrupted, and it returns an empty page.
        return CollectionsKt.emptyList();
    }

    public final List<Integer> getItemIds() {
        return itemIds;
    }
}
