/*
 * Keeps home-screen module settings in one private SharedPreferences file. Favorite events and
 * wallet currencies are stored as JSON strings, converted with the app's shared Gson. Callers get
 * one lazily created instance and read objects that default to empty lists when nothing was saved.
 * The getters return the objects' own mutable lists, and changes last only once the matching save
 * method writes the whole object back.
 */
package de.garrodex.gw2workbench.homescreen.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.garrodex.gw2workbench.helper.gson.GsonProvider;

import java.util.ArrayList;
import java.util.List;

public class HomeSettings {
    public static final String HOME_MODULE_SETTINGS_PREFERENCE_FILE = "homeModuleSettings";
    public static final String SETTING_FAVORITE_EVENTS = "favoriteEvents";
    public static final String SETTING_WALLET = "wallet";

    /**
     * Row limits read by the home adapters; they are static but not final, so any code can change
     * them at runtime.
     */
    public static int MAX_EVENT_COUNT = 5;
    public static int MAX_TP_FAV_COUNT = 5;
    public static int MAX_ACHIEVEMENT_FAV_COUNT = 5;
    public static int MAX_MAIN_ITEM_COUNT = 5;

    private static HomeSettings instance;
    private SharedPreferences settings;
    private Gson gson;

    /**
     * The first caller's context is used only to reach the application context, so the instance
     * does not hold an activity.
     */
    public static HomeSettings getInstance(Context context) {
        if (instance == null) {
            instance = new HomeSettings(context);
        }
        return instance;
    }

    private HomeSettings(Context context) {
        settings = context.getApplicationContext().getSharedPreferences(HOME_MODULE_SETTINGS_PREFERENCE_FILE, Context.MODE_PRIVATE);
        gson = GsonProvider.getInstance().getGson();
    }

    /**
     * A missing key yields a new empty object; a stored value is parsed back from its JSON.
     */
    public FavoriteEvents getFavoriteEvents() {
        if (!settings.contains(SETTING_FAVORITE_EVENTS)) {
            return new FavoriteEvents();
        } else {
            String json = settings.getString(SETTING_FAVORITE_EVENTS, "");
            return gson.fromJson(json, FavoriteEvents.class);
        }
    }

    public Wallet getWallet() {
        if (!settings.contains(SETTING_WALLET)) {
            return new Wallet();
        } else {
            String json = settings.getString(SETTING_WALLET, "");
            return gson.fromJson(json, Wallet.class);
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background,
     * without reporting a result.
     */
    public void saveFavoriteEvents(FavoriteEvents eventlistSettings) {
        settings.edit()
                .putString(SETTING_FAVORITE_EVENTS, gson.toJson(eventlistSettings))
                .apply();
    }

    public void saveWallet(Wallet wallet) {
        settings.edit()
                .putString(SETTING_WALLET, gson.toJson(wallet))
                .apply();
    }

    public class FavoriteEvents {
        private List<Integer> eventIds = new ArrayList<>();

        public List<Integer> getEventIds() {
            return eventIds;
        }
    }

    public class Wallet {
        private List<Integer> currencies = new ArrayList<>();

        public List<Integer> getCurrencies() {
            return currencies;
        }

        /**
         * Appends four currency ids in this order without checking for ones already present.
         */
        public void addDefaultCurrencies() {
            currencies.add(1);
            currencies.add(2);
            currencies.add(4);
            currencies.add(3);
        }
    }
}
