/*
 * Holds one wallet entry with an id, an amount and a type, built directly or from JSON, plus an
 * icon URL that stays null until setIconUrl fills it in.
 */
package de.garrodex.gw2workbench.model;

import com.google.gson.annotations.SerializedName;

import de.garrodex.gw2workbench.helper.gson.GsonExclude;

import org.json.JSONObject;

public class WalletEntry {

    public static final String TYPE_CURRENCY = "currency";
    public static final String TYPE_ITEM = "item";

    @GsonExclude
    private String iconUrl;

    /**
     * Each SerializedName annotation ties its field to the Gson key given in the annotation.
     */
    @SerializedName("id")
    private final int id;

    @SerializedName("value")
    private final long value;

    @SerializedName("type")
    private final String type;

    public WalletEntry(int id, long value, String type) {
        this.id = id;
        this.value = value;
        this.type = type;
    }

    public WalletEntry(JSONObject json) {
        // No null check precedes these reads, so a null json throws NullPointerException; missing
        // keys yield 0, 0 and "".
        id = json.optInt("id", 0);
        value = json.optLong("value", 0);
        type = json.optString("type", "");
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public long getValue() {
        return value;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
