/*
 * Caches resolved recipe trees as JSON files, one per item id, in an app-private directory, and
 * passes list-entry changes on to UserDataStore. Reads, writes, deletes and stale-file cleanup all
 * synchronize on one static lock, so they never interleave on the files. loadRecipeLive reads on
 * the disk executor and posts the result to a new LiveData. loadRecipeWithPrices feeds that result
 * into a network-executor call to RecipeResolver.fetchTree. refreshRecipes deletes files whose id
 * matches no entry from UserDataStore.getAlarms(), and the loading flag is one shared LiveData
 * that setLoading may update from any thread.
 */
package de.garrodex.gw2workbench.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.garrodex.gw2workbench.AppExecutors;
import de.garrodex.gw2workbench.data.resource.UserDataLoader;
import de.garrodex.gw2workbench.data.resource.UserDataResource;
import de.garrodex.gw2workbench.helper.AppHolder;
import de.garrodex.gw2workbench.helper.RecipeResolver;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.helper.gson.GsonProvider;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.recipe.RecipeNode;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;
import de.garrodex.gw2workbench.service.RecipeResolveService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ItemRecipeCache {

    /**
     * Created lazily by getInstance, whose static synchronization stops two threads from each
     * creating an instance.
     */
    private static ItemRecipeCache instance;

    /**
     * Held by readRecipe, writeRecipe, deleteRecipe and removeStaleFiles, so a read cannot see a
     * file that writeRecipe is still writing.
     */
    private static final Object lock = new Object();

    /**
     * Updated only through postValue in setLoading, which makes it safe to set from background
     * threads.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    private ItemRecipeCache() {}

    public synchronized static ItemRecipeCache getInstance() {
        if (instance == null) {
            instance = new ItemRecipeCache();
        }
        return instance;
    }

    /**
     * For example, item id 19721 maps to item_recipes/19721.json under the app's files directory.
     */
    private File fileFor(int itemId) {
        return new File(getDirectory(), itemId + ".json");
    }

    /**
     * Creates the directory on first use, so callers can build file paths without checking for it
     * first.
     */
    private File getDirectory() {
        Context context = AppHolder.getInstance().getApplicationContext();
        File dir = new File(context.getFilesDir(), "item_recipes");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * Uses postValue because this runs on the disk executor, not the main thread; it posts null
     * when readRecipe finds no usable file.
     */
    private void loadRecipeInto(MutableLiveData<RecipeNode> result, int itemId) {
        result.postValue(readRecipe(itemId));
    }

    private void removeStaleFiles() {
        // The entry list is fetched before the lock is taken, and every file in the directory is
        // compared against this snapshot.
        List<RecipeListItem> items = UserDataStore.getInstance().getAlarms();
        synchronized (lock) {
            File[] files = getDirectory().listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String name = file.getName();
                    // Takes the text before the first dot, so "123.json" gives "123"; a name that
                    // is not a number throws below, and that file is kept.
                    String baseName = name.substring(0, name.indexOf("."));
                    try {
                        int id = Integer.parseInt(baseName);
                        boolean found = false;
                        // Linear scan for each file, so the work grows with files times entries.
                        for (RecipeListItem item : items) {
                            if (item.getItemId() == id) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            file.delete();
                        }
                    } catch (NumberFormatException e) {
                        // not named after an item id, left untouched
                    }
                }
            }
        }
    }

    /**
     * Does not resolve anything itself: it queues the item with the current content language, and
     * the resolution happens elsewhere.
     */
    public void saveRecipeSettings(int id, String name, int count) {
        Context context = AppHolder.getInstance().getApplicationContext();
        String locale = WikiMapHelper.instance.contentLanguage(context);
        UserDataStore.getInstance().queueRecipeResolve(id, count, name, locale);
    }

    public void addRecipeEntry(RecipeListItem item) {
        UserDataStore.getInstance().addAlarm(item);
    }

    public LiveData<Boolean> getLoadingState() {
        return isLoading;
    }

    /**
     * Returns at once; the value arrives later from the disk thread and is null when nothing is
     * cached for the id.
     */
    public LiveData<RecipeNode> loadRecipeLive(int itemId) {
        MutableLiveData<RecipeNode> result = new MutableLiveData<>();
        AppExecutors.getInstance().getDiskIO().execute(() -> {
            loadRecipeInto(result, itemId);
        });
        return result;
    }

    /**
     * When the cached recipe arrives, fetchTree fills it in on the network executor and posts the
     * same object. If no recipe is cached, the returned LiveData never receives a value.
     */
    public LiveData<RecipeNode> loadRecipeWithPrices(int itemId) {
        return Transformations.switchMap(loadRecipeLive(itemId), recipe -> {
            MutableLiveData<RecipeNode> result = new MutableLiveData<>();
            if (recipe != null) {
                AppExecutors.getInstance().getNetworkIO().execute(() -> {
                    Context context = AppHolder.getInstance().getApplicationContext();
                    String locale = WikiMapHelper.instance.contentLanguage(context);
                    RequestExecutor db = RequestExecutor.Companion.getInstance();
                    RecipeResolver.fetchTree(recipe, db, locale);
                    result.postValue(recipe);
                });
            }
            return result;
        });
    }

    /**
     * Blocking read under the lock. Lines are joined without their line breaks, which JSON
     * tolerates. Returns null for a missing file, an empty file, malformed JSON or an I/O error;
     * only the I/O error is logged.
     */
    public RecipeNode readRecipe(int itemId) {
        synchronized (lock) {
            RecipeNode recipe = null;
            File targetFile = fileFor(itemId);
            if (targetFile.exists()) {
                try (BufferedReader buf = new BufferedReader(new InputStreamReader(new FileInputStream(targetFile)))) {
                    StringBuilder currentReadLine = new StringBuilder();
                    String readLine;
                    while ((readLine = buf.readLine()) != null) {
                        currentReadLine.append(readLine);
                    }
                    // An empty file is treated the same as a missing one and yields null.
                    if (currentReadLine.length() > 0) {
                        try {
                            recipe = GsonProvider.getInstance().getGson().fromJson(currentReadLine.toString(), RecipeNode.class);
                        } catch (JsonParseException e) {
                            // malformed content is treated as no cached recipe
                        }
                    }
                } catch (IOException e) {
                    Log.e("Exception", "Failed to read file: " + targetFile.getAbsolutePath(), e);
                }
            }
            return recipe;
        }
    }

    public LiveData<Resource<List<RecipeListItem>>> observeRecipeList() {
        return new UserDataLoader().getResult();
    }

    public LiveData<Resource<List<RecipeListItem>>> observeRecipeSummaries() {
        return new UserDataResource().getResult();
    }

    /**
     * Removes the list entry and the file under one lock hold, so readRecipe and the stale cleanup
     * cannot run between the two steps.
     */
    public void deleteRecipe(int itemId) {
        synchronized (lock) {
            UserDataStore.getInstance().removeAlarm(itemId);
            File targetFile = fileFor(itemId);
            if (targetFile.exists()) {
                targetFile.delete();
            }
        }
    }

    /**
     * Removes only the entry; the file stays until refreshRecipes finds no matching entry and
     * deletes it.
     */
    public void removeFromDb(int itemId) {
        UserDataStore.getInstance().removeAlarm(itemId);
    }

    /**
     * Runs the cleanup off the calling thread on the disk executor.
     */
    public void refreshRecipes() {
        AppExecutors.getInstance().getDiskIO().execute(this::removeStaleFiles);
    }

    /**
     * Overwrites any existing file for the id. Returns true after a full write and false if
     * opening or writing throws.
     */
    public boolean writeRecipe(RecipeNode recipe, int itemId) {
        synchronized (lock) {
            Gson gson = GsonProvider.getInstance().getGson();
            String jsonString = gson.toJson(recipe);
            File targetFile = fileFor(itemId);
            try {
                try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                    fos.write(jsonString.getBytes());
                }
                return true;
            } catch (IOException e) {
                Log.e("Exception", "File write failed: " + e.toString());
                return false;
            }
        }
    }

    public void setLoading(boolean isLoading) {
        this.isLoading.postValue(isLoading);
    }

    public void startResolveService() {
        Context context = AppHolder.getInstance().getApplicationContext();
        // Asks the resolve service to update all entries; startForegroundService is the required
        // way to start it from the background on newer Android versions.
        Intent serviceIntent = new RecipeResolveService.IntentFactory(context).updateAllIntent();
        ContextCompat.startForegroundService(AppHolder.getInstance().getApplication(), serviceIntent);
        System.currentTimeMillis();
    }

    public void updateEntry(RecipeListItem item) {
        UserDataStore.getInstance().updateAlarm(item);
    }

    public void updateTimestamp(int itemId, long time) {
        UserDataStore.getInstance().updateAlarmTime(itemId, time);
    }

    public void replaceEntries(List<RecipeListItem> items) {
        UserDataStore.getInstance().replaceAlarmList(items);
    }
}
