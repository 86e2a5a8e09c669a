/*
 * Loads one item with a synchronous request on the shared RequestExecutor when run, and keeps the
 * result for getItem.
 */
package de.garrodex.gw2workbench.helper;

import android.content.Context;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.model.Item2;

public class ItemLoader implements Runnable {

    private RequestExecutor api;
    private int itemId;
    private Item2 item;
    private String name;
    private Context appContext;


    public ItemLoader(int itemId, String name, Context context) {
        this.name = name;
        this.itemId = itemId;
        // Only the application context is kept, so the loader does not hold on to a shorter-lived
        // Context such as an Activity.
        this.appContext = context.getApplicationContext();
        this.api = RequestExecutor.Companion.getInstance();
        this.api.initCache(context);
    }


    private void onItemLoaded(Item2 item, boolean fromCache, boolean isComplete) {
        if (item != null) {
            this.item = item;
        } else {
            // A failed load still yields an Item2, carrying the item id and a localized
            // could-not-load text as its name.
            this.item = new Item2(itemId, appContext.getString(R.string.itemsearch_could_not_load_item));
        }
    }

    public Item2 getItem() {
        // Null until run has finished.
        return item;
    }

    @Override
    public void run() {
        api.executeSync(new CustomizationRequest(itemId, name, this::onItemLoaded));

    }


}
