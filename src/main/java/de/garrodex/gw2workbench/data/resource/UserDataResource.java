/*
 * Supplies the stored recipe list items as a NetworkBoundResource and observes them from
 * UserDataStore. Items whose language, name or icon URL is out of date are refetched one by one
 * with CustomizationRequest, and the results are written back through replaceAlarms. A fetch
 * succeeds only if every outdated item returns data; otherwise the cached items are reported
 * together with an error message.
 */
package de.garrodex.gw2workbench.data.resource;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.garrodex.gw2workbench.AppExecutors;
import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.helper.AppHolder;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;

import java.util.ArrayList;
import java.util.List;

public class UserDataResource extends NetworkBoundResource<RecipeListItem> {
    @Override
    protected List<RecipeListItem> filterCache(List<RecipeListItem> cachedData) {
        if (null != cachedData) {
            // The current content language decides which items are out of date. For example, with
            // lang "en" and items stored as "en", as "de", and as "en" with an empty icon URL, the
            // second and third are returned for refetching.
            String lang = WikiMapHelper.instance.contentLanguage(AppHolder.getInstance().getApplicationContext());

            List<RecipeListItem> outdated = new ArrayList<>();
            for (int i = 0; i < cachedData.size(); i++) {
                RecipeListItem item = cachedData.get(i);

                if (!lang.equals(item.getLang()) || item.getItemName().length() == 0 ||
                        item.getItemIconUrl().length() == 0) {
                    outdated.add(item);
                }
            }
            // outdated items are fetched again, saved and reloaded from disk
            return outdated.size() == 0 ? null : outdated;
        } else {
            // reload from disk without fetching from network
            return null;
        }
    }

    @Override
    protected LiveData<List<RecipeListItem>> loadFromDb() {
        return UserDataStore.getInstance().observeAlarmsLive();
    }

    @Override
    protected void saveCallResult(List<RecipeListItem> data) {
        UserDataStore.getInstance().replaceAlarms(data);
    }

    @Override
    protected LiveData<Resource<List<RecipeListItem>>> fetchFromNetworkSource(List<RecipeListItem> cachedData) {
        MutableLiveData<Resource<List<RecipeListItem>>> data = new MutableLiveData<>();
        if (null != cachedData) {
            // The lookups are blocking calls, so the loop runs on the network executor and reports
            // its outcome with postValue.
            AppExecutors.getInstance().getNetworkIO().execute(() -> {
                List<RecipeListItem> fetched = new ArrayList<>();
                String lang = WikiMapHelper.instance.contentLanguage(AppHolder.getInstance().getApplicationContext());
                for (int i = 0; i < cachedData.size(); i++) {
                    RecipeListItem oldItem = cachedData.get(i);
                    // A one-element array gives the lambda a place to store the item, since a
                    // lambda can only capture effectively final locals. The check right after
                    // executeSync reads that slot.
                    Item2[] itemHolder = new Item2[1];
                    RequestExecutor.Companion.getInstance().executeSync(new CustomizationRequest(oldItem.getItemId(), lang, (item, isStale, isError) -> {
                        itemHolder[0] = item;
                    }));
                    if (itemHolder[0] == null) {
                        // The first item without a result ends the whole fetch. Items already
                        // fetched are discarded, and the error carries the cachedData list that
                        // was passed in.
                        data.postValue(Resource.errorWithData(AppHolder.getInstance().getApplicationContext().getString(R.string.error_loading_data), cachedData));
                        return;
                    } else {
                        RecipeListItem.RecipeListItemBuilder builder = new RecipeListItem.RecipeListItemBuilder(oldItem);
                        builder.setItemName(itemHolder[0].getName());
                        builder.setItemRarity(itemHolder[0].getRarityLevel());
                        builder.setItemLevel(itemHolder[0].getLevel());
                        builder.setItemIconUrl(itemHolder[0].getIconURL());
                        // Stamping the current language lets filterCache treat the item as current
                        // on the next pass, as long as its name and icon URL are not empty.
                        builder.setLang(lang);
                        fetched.add(builder.build());
                    }
                }

                data.postValue(Resource.success(fetched));
            });
        } else {
            // With no cached data there is nothing to fetch, so an empty success is set at once on
            // the calling thread.
            data.setValue(Resource.success(new ArrayList<>()));
        }
        return data;
    }
}
