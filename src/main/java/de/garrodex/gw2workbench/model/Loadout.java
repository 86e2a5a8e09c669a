/*
 * Reads a skill loadout from JSON: an id, a code, the swap, heal and elite slots, and exactly
 * three utility slots. Each slot is NOT_SELECTED when its value is missing. The nested Companion
 * holds a lookup that turns a number from 13 to 18 into a legend name, and returns null for any
 * other number.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Loadout {

    public static final int NOT_SELECTED = -1;

    public static final Companion Companion = new Companion();

    private final String id;

    private final int code;

    private final int swap;

    private final int heal;

    private final int elite;

    private final Integer[] utilities;

    /**
     * There is no null guard here, so the caller must pass a non-null object.
     */
    public Loadout(JSONObject jsonObject) {
        id = jsonObject.optString("id", "");
        code = jsonObject.optInt("code", 0);
        swap = jsonObject.optInt("swap", NOT_SELECTED);
        heal = jsonObject.optInt("heal", NOT_SELECTED);
        elite = jsonObject.optInt("elite", NOT_SELECTED);
        // Three utility slots always exist, whatever the JSON holds. They start as NOT_SELECTED,
        // so a short array leaves the remaining slots unset.
        Integer[] slots = new Integer[3];
        for (int i = 0; i < 3; i++) {
            slots[i] = NOT_SELECTED;
        }
        utilities = slots;
        JSONArray utils = jsonObject.optJSONArray("utilities");
        if (utils != null) {
            // Only the first three entries are read. [10, 20] fills slots 0 and 1 and leaves slot
            // 2 at -1, while a five-entry array drops its last two entries.
            int count = Math.min(utils.length(), utilities.length);
            for (int i = 0; i < count; i++) {
                utilities[i] = utils.optInt(i, NOT_SELECTED);
            }
        }
    }

    public final int getCode() {
        return code;
    }

    public final int getElite() {
        return elite;
    }

    public final int getHeal() {
        return heal;
    }

    public final String getId() {
        return id;
    }

    public final int getSwap() {
        return swap;
    }

    /**
     * Returns the stored array itself, so writes by a caller change this loadout.
     */
    public final Integer[] getUtilities() {
        return utilities;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * 13 gives "Legend1" and each step up to 18 gives the next number; any other value returns
         * null.
         */
        public final String legendName(int versionChar) {
            switch (versionChar) {
                case 13:
                    return "Legend1";
                case 14:
                    return "Legend2";
                case 15:
                    return "Legend3";
                case 16:
                    return "Legend4";
                case 17:
                    return "Legend5";
                case 18:
                    return "Legend6";
                default:
                    return null;
            }
        }
    }
}
