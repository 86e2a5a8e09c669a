/*
 * The old list lives under the userdata key "ingredientlist", and the main item ids under the home
 * module key "mainItems". run saves recipe settings for each parsed entry through ItemRecipeCache,
 * then polls once a second until RecipeResolveService is no longer running. After that it marks as
 * pinned each resolved list item whose item id was a main item. Both keys are removed only after a
 * full run, or the list key alone when its JSON cannot be parsed.
 */
package de.garrodex.gw2workbench.migration.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

import de.garrodex.gw2workbench.data.ItemRecipeCache;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.gson.GsonProvider;
import de.garrodex.gw2workbench.repository.cache.RequestCacheDao;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;
import de.garrodex.gw2workbench.service.RecipeResolveService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  - clears the request cache
 *  - copies the existing ingredient list into the recipe cache, waits for the recipe resolve service
 *    and pins the former main items
 **/
public class IngredientListMigrationTask extends MigrationTask {
    private SharedPreferences userPrefs;

    /**
     * Holds the id, name and count of one stored JSON entry, which default to 0, an empty string
     * and 1.
     */
    private class IngredientEntry {
        private int id;

        private String name;

        private IngredientEntry(JSONObject entry) {
            id = entry.optInt("id", 0);
            name = entry.optString("name", "");
            entry.optInt("level", 0);
            entry.optInt("rarityInt", 1);
            entry.optString("iconUrl", "");
            entry.optDouble("totalProgress", 0);
            count = entry.optInt("count", 1);
        }

        private int count;
    }

    /**
     * Gson shape of the home module's mainItems value.
     */
    class MainItemIds {
        @SerializedName("itemIds")
        private List<Integer> itemIds = new ArrayList<>();

        public List<Integer> getItemIds() {
            return itemIds;
        }
    }

    public IngredientListMigrationTask(Context context) {
        super(context);

        // Read in the constructor because appliesTo needs it before run is called.
        userPrefs = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
    }

    @Override
    public boolean appliesTo(int oldVersion, int newVersion) {
        // Also applies whenever "ingredientlist" still exists. That key is removed only after a
        // full run or when the stored list is malformed JSON, so a run cut short by an
        // interruption repeats on the next start.
        return (oldVersion != 0 && oldVersion < 73) || userPrefs.contains("ingredientlist");
    }

    @Override
    public void run() {
        RequestExecutor executor = RequestExecutor.Companion.getInstance();
        executor.initCache(context);

        RequestCacheDao cache = executor.getCache();

        // The whole request cache is emptied first, even when no stored list exists.
        cache.clear();

        SharedPreferences prefs = context.getSharedPreferences("homeModuleSettings", Context.MODE_PRIVATE);

        String data = userPrefs.getString("ingredientlist", "");

        List<IngredientEntry> tmpIngredients = new ArrayList<>();

        // An empty or absent list means nothing further happens and no keys are removed.
        if (data.length() > 0) {
            try {
                JSONArray entries = new JSONArray(data);
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry =  entries.optJSONObject(i);
                    if (entry != null) {
                        IngredientEntry ingredient = new IngredientEntry(entry);
                        // 0 is the default for a missing id, so such entries are skipped.
                        if (ingredient.id != 0) {
                            tmpIngredients.add(ingredient);
                        }
                    }
                }

                String mainItems = prefs.getString("mainItems", "");
                // When no main items are stored, nothing gets pinned later.
                MainItemIds mainItemIds = mainItems.length() == 0 ? new MainItemIds() : GsonProvider.getInstance().getGson().fromJson(mainItems, MainItemIds.class);
                List<Integer> mainIds = mainItemIds.getItemIds();

                ItemRecipeCache iCache = ItemRecipeCache.getInstance();
                for (int i = 0; i < tmpIngredients.size(); i++) {
                    // Saves the id, name and count of each entry. The items pinned below are read
                    // back from UserDataStore once the service has stopped.
                    iCache.saveRecipeSettings(tmpIngredients.get(i).id, tmpIngredients.get(i).name, tmpIngredients.get(i).count);
                }

                // wait until the recipe resolve service has finished
                while (true) {
                    // There is no upper bound on the wait. The check follows each one-second
                    // sleep, so at least one second always passes before it can end.
                    Thread.sleep(1000);

                    if (!GameUtils.isServiceRunning(RecipeResolveService.class, context)) {
                        break;
                    }
                }

                List<RecipeListItem> items = UserDataStore.getInstance().getAlarms();
                for(int i = 0; i < items.size(); i++) {
                    // A list item is rebuilt with pinned set and written back through
                    // ItemRecipeCache when its item id was a main item. For example, main ids [12,
                    // 40] pin only the list items with item ids 12 and 40.
                    if (mainIds.contains(items.get(i).getItemId())) {
                        RecipeListItem.RecipeListItemBuilder rit = new RecipeListItem.RecipeListItemBuilder(items.get(i));
                        rit.setPinned(true);
                        iCache.updateEntry(rit.build());
                    }
                }

                // The keys go only after pinning is done; until then appliesTo keeps returning
                // true.
                prefs.edit().remove("mainItems").apply();
                userPrefs.edit().remove("ingredientlist").apply();
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable JSON cannot be migrated, so only the list key is dropped to stop
                // further attempts, and mainItems stays.
                userPrefs.edit().remove("ingredientlist").apply();
            } catch (InterruptedException e) {
                // An interrupted wait leaves both keys, so the migration is tried again on the
                // next start.
                e.printStackTrace();
            }
        }
    }
}
