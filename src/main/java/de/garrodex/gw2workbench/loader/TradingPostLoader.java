/*
 * Loads the account's trading-post delivery stash and posts its value as a LiveData resource. A
 * first blocking request reports through an AuthenticatedListener and stores the stash or posts an
 * error. If the stash arrived and no unauthorized error was posted, the stash is split with
 * splitStacks(250). Each entry's item details are then fetched synchronously and paired with its
 * count, and an InventoryValue with the coins is posted. The loading flag is cleared on every
 * path.
 */
package de.garrodex.gw2workbench.loader;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.api.DeliveryRequest;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.model.Stash;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model.listing.InventoryValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TradingPostLoader implements Runnable {
    private final Context context;
    private final MutableLiveData<Resource<InventoryValue>> liveData;
    private final AtomicBoolean loading;
    private final String apiKey;
    /**
     * Stash from the first request, or null if none arrived.
     */
    private Stash result;
    /**
     * Set when the unauthorized error has already been posted; it makes run() skip the second
     * stage.
     */
    private boolean finished = false;

    public TradingPostLoader(Context context, MutableLiveData<Resource<InventoryValue>> liveData, AtomicBoolean loading) {
        this.context = context;
        this.liveData = liveData;
        this.loading = loading;
        this.apiKey = WikiMapHelper.instance.contentLanguage(context);
    }

    @Override
    public void run() {
        RequestExecutor executor = RequestExecutor.Companion.getInstance();
        executor.executeSync(new DeliveryRequest(new AuthenticatedListener<Stash>() {
            @Override
            public void onUnauthorized() {
                liveData.postValue(Resource.error(context.getString(R.string.error_api_key_not_valid)));
                finished = true;
            }

            @Override
            public void onMissingScope() {
                liveData.postValue(Resource.error(context.getString(R.string.error_missing_api_permission, "Tradingpost")));
            }

            @Override
            public void onResult(Stash stash, boolean fromCache, boolean cacheUsed) {
                result = stash;
                if (stash == null) {
                    liveData.postValue(Resource.error(context.getString(R.string.error_loading_data)));
                }
            }
        }));

        // Both conditions are needed: a null stash has already produced an error post, and so has
        // an unauthorized response.
        if (!finished && result != null) {
            Stash stack = result.splitStacks(250);
            List<de.garrodex.gw2workbench.model2.ItemCount> itemPriceInfos = new ArrayList<>();
            for (int i = 0; i < stack.getItems().size(); i++) {
                // Copied into a local so the lambda reads the count of the same entry whose item
                // id was requested.
                int inner = i;
                executor.executeSync(new CustomizationRequest(stack.getItems().get(i).getItemId(), apiKey,
                        (item, fromCache, cacheUsed) -> itemPriceInfos.add(new de.garrodex.gw2workbench.model2.ItemCount(item, stack.getItems().get(inner).getCount()))));
            }
            // Posted once, after every detail request has run, because executeSync finishes each
            // request before the loop continues.
            this.liveData.postValue(Resource.success(new InventoryValue(itemPriceInfos, stack.getCoins())));
        }
        loading.set(false);
    }
}
