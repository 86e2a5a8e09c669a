/*
 * Builds an account snapshot from one JSON object, reading each field with a fallback so that a
 * missing key leaves an empty string, 0, false or an empty access list. Only the name, the access
 * list and the fractal level can be read back, through the three getters.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class with Account values.
 *
 */
public class Account {
    /**
     * The GW2 account ID
     */
    private String id = "";
    /**
     * Account name
     */
    private String name = "";
    /**
     * Account age
     */
    private int age;
    /**
     * ID of world or 0
     */
    private int world;
    /**
     * Creation date
     */
    private String creationDate = "";
    /**
     * Unlocked content
     */
    private List<String> access;
    /**
     * Has commander tag
     */
    private boolean commander;
    /**
     * Fractal level
     */
    private int fractalLevel;
    /**
     * WvW rank
     */
    private int wvwRank;

    /**
     * Every field is reset before the null check, so a null object still gives a usable account:
     * strings are empty, numbers are 0, commander is false and the access list exists but is
     * empty.
     */
    public Account(JSONObject object) {
        id = "";
        name = "";
        age = 0;
        world = 0;
        creationDate = "";
        access = new ArrayList<>();
        commander = false;
        fractalLevel = 0;
        wvwRank = 0;
        if (object == null) {
            return;
        }
        id = object.optString("id", "");
        name = object.optString("name", "");
        age = object.optInt("age", 0);
        world = object.optInt("world", 0);
        creationDate = object.optString("created", "");
        // The optional access array is copied entry by entry in its JSON order, with duplicates
        // kept. A missing array leaves the list empty.
        JSONArray accessArray = object.optJSONArray("access");
        if (accessArray != null) {
            for (int i = 0; i < accessArray.length(); i++) {
                String content = accessArray.optString(i);
                if (content != null) {
                    access.add(content);
                }
            }
        }
        // commander falls back to false, and fractal_level and wvw_rank fall back to 0, when the
        // key is absent or cannot be converted.
        commander = object.optBoolean("commander", false);
        fractalLevel = object.optInt("fractal_level", 0);
        wvwRank = object.optInt("wvw_rank", 0);
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this account.
     */
    public List<String> getAccess() {
        return access;
    }

    public int getFractalLevel() {
        return fractalLevel;
    }

    public String getName() {
        return name;
    }
}
