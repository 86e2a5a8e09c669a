/*
 * Keeps the last exchange and raids values shown on the home screen as JSON strings in a private
 * SharedPreferences file, using the shared Gson from GsonProvider. Reads return null or an empty
 * list when nothing has been saved.
 */
package de.garrodex.gw2workbench.homescreen;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.garrodex.gw2workbench.helper.gson.GsonProvider;
import de.garrodex.gw2workbench.model.ExchangeHistory;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Hält die letzten Werte für Home Daten.
 */
public class LastHomeValuesStore {
    private static LastHomeValuesStore INSTANCE;
    private SharedPreferences prefs;
    private Gson gson;

    private LastHomeValuesStore(Context context){
        // Holding the application context keeps the singleton from keeping a passed-in activity
        // alive.
        this.prefs = context.getApplicationContext().getSharedPreferences("lastHomeModuleValues", Context.MODE_PRIVATE);
        this.gson = GsonProvider.getInstance().getGson();
    }

    /**
     * Creates the instance lazily on the first call; later calls ignore their context argument.
     */
    public static LastHomeValuesStore getInstance(Context context){
        if (INSTANCE == null){
            INSTANCE = new LastHomeValuesStore(context);
        }
        return INSTANCE;
    }

    public ExchangeHistory getExchangeValues(){
        // The empty default marks "never saved", which makes this return null. A null exchange is
        // saved as "null", which Gson also reads back as null.
        String value = prefs.getString("exchange_values","");
        ExchangeHistory exchangeHistory = null;
        if(value.length() > 0){
            exchangeHistory = gson.fromJson(value, ExchangeHistory.class);
        }
        return exchangeHistory;
    }

    public List<String> getRaidsValues(){
        Type type = new TypeToken<List<String>>(){}.getType();
        // The "[]" default turns a missing entry into an empty list.
        return gson.fromJson(prefs.getString("raids_values","[]"),type);
    }

    public void saveExchangeValues(ExchangeHistory exchange){
        String value = gson.toJson(exchange);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString("exchange_values",value).apply();
    }

    public void saveRaidsValues(List<String> raidsList){
        String value = gson.toJson(raidsList);
        prefs.edit().putString("raids_values",value).apply();
    }
}
