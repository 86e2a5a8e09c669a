/*
 * Single store for user data. A Room database named "user_data" holds API keys, recipe list
 * entries, saved build templates, favorite achievements and pinned trading-post items.
 * SharedPreferences named "userdata" hold JSON and string values, each with a write timestamp.
 * initialize must run before any method that touches the database or preferences, since both are
 * null until then. Most public mutators queue work on the AppExecutors disk executor, where
 * private helpers make the DAO calls, with multi-step changes inside runInTransaction. Reads and
 * API key calls use the DAO on the caller's thread, which this Room build rejects on the main
 * thread, LiveData queries aside.
 */
package de.garrodex.gw2workbench.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.garrodex.gw2workbench.AppExecutors;
import de.garrodex.gw2workbench.helper.AppHolder;
import de.garrodex.gw2workbench.helper.gson.GsonProvider;
import de.garrodex.gw2workbench.model.Account;
import de.garrodex.gw2workbench.model.Wallet;
import de.garrodex.gw2workbench.model2.EventTimestamp;
import de.garrodex.gw2workbench.repository.userdata.ApiKey;
import de.garrodex.gw2workbench.repository.userdata.DatabaseMigrations;
import de.garrodex.gw2workbench.repository.userdata.FavTpItem;
import de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement;
import de.garrodex.gw2workbench.repository.userdata.FavoriteAchievementDao;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;
import de.garrodex.gw2workbench.repository.userdata.SavedBuildTemplate;
import de.garrodex.gw2workbench.repository.userdata.UserDataDb;
import de.garrodex.gw2workbench.service.RecipeResolveService;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserDataStore {

    /**
     * Created eagerly in the static initializer. The constructor needs no Context, so the instance
     * exists before initialize runs.
     */
    private static final UserDataStore INSTANCE;
    private SharedPreferences prefs;
    /**
     * volatile so a thread checking the flag sees the write made by loadPreferences.
     */
    private volatile boolean prefsLoaded = false;
    private UserDataDb database;
    /**
     * Cached copies of the stored preference strings; each one has a matching timestamp field
     * below.
     */
    private String wallet, eventAlarmsJson, account, apiKey, hiddenModulesJson, visibleModulesJson;
    private long walletTime, apiKeyTime, eventAlarmsTime, accountTime, hiddenModulesTime, visibleModulesTime;

    private Gson gson;

    private AppExecutors appExecutors;

    static {
        INSTANCE = new UserDataStore();
    }

    private UserDataStore() {
        gson = GsonProvider.getInstance().getGson();
        appExecutors = AppExecutors.getInstance();
    }

    /**
     * Queues both the insert and the start of the service. The arguments are passed to
     * insertRecipeEntry in its own parameter order.
     */
    public void queueRecipeResolve(int itemId, int amount, String fromLanguage, String toLanguage) {
        appExecutors.getDiskIO().execute(() -> {
            insertRecipeEntry(itemId, amount, toLanguage, fromLanguage);
        });
    }

    /**
     * The transaction commits the new row before RecipeResolveService starts, so the service can
     * find it.
     */
    private void insertRecipeEntry(int itemId, int amount, String toLanguage, String fromLanguage) {
        database.runInTransaction(() -> {
            createAlarmEntry(itemId, amount, toLanguage);
        });
        RecipeResolveService.IntentFactory factory = new RecipeResolveService.IntentFactory(AppHolder.getInstance().getApplicationContext());
        Intent intent = factory.resolveIntent(itemId, fromLanguage, amount);
        ContextCompat.startForegroundService(AppHolder.getInstance().getApplication(), intent);
    }

    private void createAlarmEntry(int itemId, int amount, String toLanguage) {
        // The new entry goes after the current highest index; for example, a maximum of 4 gives
        // index 5.
        int id = database.getRecipeListItemDao().getMaxIndex();
        RecipeListItem item = new RecipeListItem(itemId, "", 0, 1, "", 0.0, false, amount, System.currentTimeMillis(), CurrencyView.EMPTY_VALUE, CurrencyView.EMPTY_VALUE, toLanguage, true, false, id + 1);
        database.getRecipeListItemDao().insert(item);
    }

    public RecipeListItem getAlarm(int id) {
        return database.getRecipeListItemDao().get(id);
    }

    public List<RecipeListItem> getAlarms() {
        return database.getRecipeListItemDao().getAll();
    }

    public void updateAlarmTime(int alarmId, long time) {
        appExecutors.getDiskIO().execute(() -> {
            storeAlarmTime(alarmId, time);
        });
    }

    public void updateAlarm(RecipeListItem item) {
        appExecutors.getDiskIO().execute(() -> {
            storeAlarm(item);
        });
    }

    public void replaceAlarmList(List<RecipeListItem> items) {
        appExecutors.getDiskIO().execute(() -> {
            storeAlarmList(items);
        });
    }

    /**
     * Does nothing if no row has this id. Otherwise the row is deleted, then pin is called with
     * the removed row's index in the same transaction.
     */
    private void deleteAlarmRecord(int alarmId) {
        RecipeListItem alarm = database.getRecipeListItemDao().get(alarmId);
        if(alarm != null) {
            database.getRecipeListItemDao().deleteById(alarmId);
            database.getRecipeListItemDao().pin(alarm.getIndex());
        }
    }

    public void removeAlarm(int id) {
        appExecutors.getDiskIO().execute(() -> {
            deleteAlarm(id);
        });
    }

    private void deleteAlarm(int id) {
        database.runInTransaction(() -> {
            deleteAlarmRecord(id);
        });
    }

    /**
     * Opens a slot at the item's index (later rows move up one) and inserts it there. Callers wrap
     * it in a transaction so the shift and insert commit together.
     */
    private void upsertAlarm(RecipeListItem item) {
        int id = item.getIndex();
        database.getRecipeListItemDao().unpin(id);
        database.getRecipeListItemDao().insert(item);
    }

    /**
     * Runs the two DAO steps of upsertAlarm in one transaction.
     */
    private void insertAlarm(RecipeListItem item) {
        database.runInTransaction(() -> {
            upsertAlarm(item);
        });
    }

    public LiveData<List<RecipeListItem>> observeAlarmsLive() {
        return database.getRecipeListItemDao().getPinnedLive();
    }

    public LiveData<List<RecipeListItem>> observeAlarmsByTime() {
        return database.getRecipeListItemDao().getAllLive();
    }

    /**
     * Synchronized on the store, like the other API key methods, so these calls do not interleave
     * with removeApiKey.
     */
    public synchronized void insertApiKey(ApiKey key) {
        database.getApiKeyDao().insert(key);
    }

    public synchronized List<ApiKey> getApiKeys() {
        return database.getApiKeyDao().getAll();
    }

    private void insertTransactionAsync(SavedBuildTemplate item) {
        database.runInTransaction(() -> {
            appendTransaction(item);
        });
    }

    public void addTransaction(SavedBuildTemplate item) {
        appExecutors.getDiskIO().execute(() -> {
            insertTransactionAsync(item);
        });
    }

    private void appendTransaction(SavedBuildTemplate item) {
        // Appends after the highest stored index; for example, a maximum of 7 gives 8. All other
        // fields are copied from the given item.
        int id = database.getSavedBuildTemplateDao().getMaxIndex() + 1;
        SavedBuildTemplate newItem = item.copy(item.getId(), id, item.getBuildName(),
                item.getBackgroundUrl(), item.getChatCode(), item.getVersion());
        database.getSavedBuildTemplateDao().insert(newItem);
    }

    public void saveTransaction(SavedBuildTemplate transaction) {
        appExecutors.getDiskIO().execute(() -> {
            saveTransactionRecord(transaction);
        });
    }

    private void saveTransactionRecord(SavedBuildTemplate item) {
        database.runInTransaction(() -> {
            upsertTransaction(item);
        });
    }

    /**
     * Calls shiftIndexesUp at the item's index before inserting it there, inside the transaction
     * opened by saveTransactionRecord.
     */
    private void upsertTransaction(SavedBuildTemplate item) {
        int id = item.getIndex();
        database.getSavedBuildTemplateDao().shiftIndexesUp(id);
        database.getSavedBuildTemplateDao().insert(item);
    }

    /**
     * Queues two tasks in order. The first deletes the row and calls shiftIndexesDown with its
     * index inside a transaction; the second deletes by id again.
     */
    public void removeTransaction(int id) {
        appExecutors.getDiskIO().execute(() -> {
            deleteTransactionEntryAsync(id);
        });
        appExecutors.getDiskIO().execute(() -> {
            deleteTransactionRecord(id);
        });
    }

    private void deleteTransactionRecord(int id) {
        database.getSavedBuildTemplateDao().deleteById(id);
    }

    private void deleteTransactionEntryAsync(int id) {
        database.runInTransaction(() -> {
            deleteTransactionEntry(id);
        });
    }

    /**
     * Reads the index before deleting, because it is no longer available after deleteById.
     */
    private void deleteTransactionEntry(int id) {
        SavedBuildTemplate item = database.getSavedBuildTemplateDao().get(id);
        if(item != null) {
            database.getSavedBuildTemplateDao().deleteById(id);
            database.getSavedBuildTemplateDao().shiftIndexesDown(item.getIndex());
        }
    }

    public LiveData<List<SavedBuildTemplate>> observeTransactions() {
        return database.getSavedBuildTemplateDao().getAll();
    }

    private void deleteItemNote(int id) {
        database.runInTransaction(() -> {
            FavoriteAchievementDao dao = database.getFavoriteAchievementDao();
            // A note that no longer exists is skipped.
            FavoriteAchievement note = dao.get(id);
            if(note != null) {
                int index = note.getIndex();
                dao.deleteById(id);
                // updateIndex gets the removed note's index so the DAO can adjust the notes after
                // it.
                dao.updateIndex(index);
            }
        });
    }

    private void storeTransactions(List<SavedBuildTemplate> items) {
        database.getSavedBuildTemplateDao().insertAll(items);
    }

    private void storeItemNotes(List<FavoriteAchievement> items) {
        database.getFavoriteAchievementDao().insertAll(items);
    }

    private void insertItemNote(FavoriteAchievement note) {
        // The index is the row count plus one; for example, three notes give index 4.
        note.setIndex(database.getFavoriteAchievementDao().count()+1);
        database.getFavoriteAchievementDao().insert(note);
    }

    public LiveData<List<FavoriteAchievement>> getFavorites() {
        return database.getFavoriteAchievementDao().observeAll();
    }

    public LiveData<List<FavoriteAchievement>> observeFavorites() {
        return database.getFavoriteAchievementDao().observeSorted();
    }

    /**
     * Uses update, so only an existing row changes; new entries go through insertPinnedItem.
     */
    private void storePinnedItem(FavTpItem pinned) {
        database.getFavoriteTpItemDao().update(pinned);
    }

    private void storePinnedItems(List<FavTpItem> pinned) {
        database.getFavoriteTpItemDao().updateAll(pinned);
    }

    public void replaceTransactions(List<SavedBuildTemplate> transactions) {
        appExecutors.getDiskIO().execute(() -> {
            storeTransactions(transactions);
        });
    }

    public void updateFavorites(List<FavoriteAchievement> notes) {
        appExecutors.getDiskIO().execute(() -> {
            storeItemNotes(notes);
        });
    }

    public void updatePinnedItem(FavTpItem pinned) {
        appExecutors.getDiskIO().execute(() -> {
            storePinnedItem(pinned);
        });
    }

    public void replacePinnedItems(List<FavTpItem> pinned) {
        appExecutors.getDiskIO().execute(() -> {
            storePinnedItems(pinned);
        });
    }

    public void addItemNote(FavoriteAchievement note) {
        appExecutors.getDiskIO().execute(() -> {
            insertItemNote(note);
        });
    }

    public void addPinnedItem(FavTpItem pinned) {
        appExecutors.getDiskIO().execute(() -> {
            insertPinnedItem(pinned);
        });
    }

    public void addAlarm(RecipeListItem item) {
        appExecutors.getDiskIO().execute(() -> {
            insertAlarm(item);
        });
    }

    private void storeAlarmList(List<RecipeListItem> items) {
        database.getRecipeListItemDao().replaceAll(items);
    }

    private void storeAlarmTime(int alarmId, long time) {
        database.getRecipeListItemDao().updatePrice(alarmId, time);
    }

    private void storeAlarm(RecipeListItem alarm) {
        database.getRecipeListItemDao().update(alarm);
    }

    private void storeAlarms(List<RecipeListItem> items) {
        database.getRecipeListItemDao().insertAll(items);
    }

    public void replaceAlarms(List<RecipeListItem> items) {
        appExecutors.getDiskIO().execute(() -> {
            storeAlarms(items);
        });
    }

    /**
     * Runs on the caller's thread; ItemRepository calls it from the disk executor.
     */
    public List<FavTpItem> getPinnedItemList() {
        return database.getFavoriteTpItemDao().getAll();
    }

    private void insertPinnedItem(FavTpItem pinned) {
        database.getFavoriteTpItemDao().insert(pinned);
    }

    private void deletePinnedItem(int id) {
        database.getFavoriteTpItemDao().deleteById(id);
    }

    public void removePinnedItem(int itemId) {
        appExecutors.getDiskIO().execute(() -> {
            deletePinnedItem(itemId);
        });
    }

    public void deleteFavorite(int id) {
        appExecutors.getDiskIO().execute(() -> {
            deleteItemNote(id);
        });
    }

    /**
     * A wallet that was never stored is an empty string, which Gson turns into null.
     */
    public synchronized Wallet getWallet() {
        return gson.fromJson(wallet, Wallet.class);
    }

    public synchronized void cacheWallet(Wallet wallet) {
        this.wallet = gson.toJson(wallet);
        walletTime = System.currentTimeMillis();
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.
                putString("wallet", this.wallet).
                putLong("wallet_time", walletTime).
                apply();
    }

    public synchronized String getApiKey() {
        // Returns an empty string instead of null.
        return apiKey==null?"":apiKey;
    }

    public synchronized void setApiKey(String apiKey) {
        this.apiKey = apiKey==null?"":apiKey;
        apiKeyTime = System.currentTimeMillis();
        prefs.edit().
                putString("apikey", this.apiKey).
                putLong("apikey_time", apiKeyTime).
                apply();
    }

    public synchronized void removeApiKey(ApiKey key) {
        database.getApiKeyDao().delete(key);
        // If the deleted key is the current key, the current key is cleared so it no longer refers
        // to a removed entry.
        if(apiKey != null && apiKey.equals(key.getApiKey())) {
            setApiKey("");
        }
    }

    public synchronized List<EventTimestamp> getEventAlarms() {
        List<EventTimestamp> output = new ArrayList<>();
        // An empty or malformed value gives an empty list.
        if(eventAlarmsJson != null && eventAlarmsJson.length() > 0) {
            Type type = new TypeToken<List<EventTimestamp>>() {
            }.getType();
            try {
                output = gson.fromJson(eventAlarmsJson, type);
            } catch(JsonSyntaxException e) {
                //corresponds to default empty output
            }
        }
        return output;
    }

    public synchronized void setEventAlarms(List<EventTimestamp> alarms) {
        eventAlarmsJson = gson.toJson(alarms);
        eventAlarmsTime = System.currentTimeMillis();
        prefs.edit().
                putString("event_alarm_list", eventAlarmsJson).
                putLong("event_alarm_list_time", eventAlarmsTime).
                apply();
    }

    public synchronized List<String> getHiddenModules() {
        List<String> output = new ArrayList<>();
        if(hiddenModulesJson != null && hiddenModulesJson.length() > 0) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // Malformed JSON is not caught here, so a JsonSyntaxException reaches the caller.
            output = gson.fromJson(hiddenModulesJson, type);
        }
        return output;
    }

    public synchronized void setHiddenModules(List<String> moduleList) {
        hiddenModulesJson = gson.toJson(moduleList);
        hiddenModulesTime = System.currentTimeMillis();
        prefs.edit().
                putString("home_modules_hidden", hiddenModulesJson).
                putLong("home_modules_hidden_time", hiddenModulesTime).
                apply();
    }

    public synchronized List<String> getVisibleModules() {
        List<String> output = new ArrayList<>();
        if(visibleModulesJson != null && visibleModulesJson.length() > 0) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            output = gson.fromJson(visibleModulesJson, type);
        }
        return output;
    }

    public synchronized void setVisibleModules(List<String> moduleList) {
        visibleModulesJson = gson.toJson(moduleList);
        visibleModulesTime = System.currentTimeMillis();
        prefs.edit().
                putString("home_modules_visible", visibleModulesJson).
                putLong("home_modules_visible_time", visibleModulesTime).
                apply();
    }

    public synchronized void setAccount(Account account) {
        this.account = gson.toJson(account);
        accountTime = System.currentTimeMillis();
        prefs.edit().
                putString("account", this.account).
                putLong("account_time", accountTime).
                apply();
    }

    public static UserDataStore getInstance() {
        return INSTANCE;
    }

    /**
     * Safe to call more than once: each step runs only when its field is still unset. The
     * application context is used for the database.
     */
    public synchronized void initialize(Context context) {
        if(database == null) {
            database = Room.databaseBuilder(
                    context.getApplicationContext(),
                    UserDataDb.class, "user_data")
                    .addMigrations(DatabaseMigrations.MIGRATIONS)
                    .build();
        }
        if(prefs == null) {
            prefs = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
        }
        if(!prefsLoaded) {
            loadPreferences();
        }
    }

    private void loadPreferences() {
        // Missing keys give empty strings and 0 timestamps, so the getters above return their
        // empty defaults.
        apiKey = prefs.getString("apikey", "");
        account = prefs.getString("account", "");
        wallet = prefs.getString("wallet", "");
        eventAlarmsJson =  prefs.getString("event_alarm_list", "");
        visibleModulesJson = prefs.getString("home_modules_visible", "");
        hiddenModulesJson = prefs.getString("home_modules_hidden", "");
        prefs.getString("tradingpost_favorites", ""); // value is read but not kept

        apiKeyTime = prefs.getLong("apikey_time", 0);
        accountTime = prefs.getLong("account_time", 0);
        walletTime = prefs.getLong("wallet_time", 0);
        eventAlarmsTime = prefs.getLong("event_alarm_list_time", 0);
        visibleModulesTime = prefs.getLong("home_modules_visible_time", 0);
        hiddenModulesTime = prefs.getLong("home_modules_hidden_time", 0);
        prefs.getLong("tradingpost_favorites_time", 0); // value is read but not kept
        // Set last, so the flag is true only after every field has been read.
        prefsLoaded = true;
    }
}
