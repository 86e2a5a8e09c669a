/*
 * Builds a profession from the server's JSON: identity strings, a numeric code, specialization ids
 * and a palette-to-skill map. The constructor parses everything once, and getters expose the code,
 * id and map. Companion.professionNameFromCode, also reached through the static nameForId, maps
 * codes 1 to 9 to the names held in the PROFESSION_ constants.
 */
package de.garrodex.gw2workbench.model;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model representing a profession.
 */
public final class Profession {
    /**
     * Companion has only a private constructor, so this field is its single instance.
     */
    public static final Companion Companion = new Companion();

    public static final String PROFESSION_ELEMENTALIST = "Elementalist";

    public static final String PROFESSION_ENGINEER = "Engineer";

    public static final String PROFESSION_GUARDIAN = "Guardian";

    public static final String PROFESSION_MESMER = "Mesmer";

    public static final String PROFESSION_NECROMANCER = "Necromancer";

    public static final String PROFESSION_RANGER = "Ranger";

    public static final String PROFESSION_REVENANT = "Revenant";

    public static final String PROFESSION_THIEF = "Thief";

    public static final String PROFESSION_WARRIOR = "Warrior";
    private final int code;

    private final String icon;

    private final String iconBig;

    private final String id;

    private final String name;

    private final SparseIntArray skillsByPallet;

    private final List<Integer> specializations;

    /**
     * Constructs this model from the json representing the profession from the server.
     *
     * @param jsonObject the received profession
     */
    public Profession(JSONObject jsonObject) {
        this.id = jsonObject.optString("id", "");
        // A missing code defaults to 1, which professionNameFromCode maps to "Guardian".
        this.code = jsonObject.optInt("code", 1);
        this.name = jsonObject.optString("name", "");
        this.icon = jsonObject.optString("icon", "");
        this.iconBig = jsonObject.optString("icon_big", "");
        this.skillsByPallet = new SparseIntArray();
        JSONArray specializationArray = jsonObject.optJSONArray("specializations");
        ArrayList<Integer> specializationIds = new ArrayList<>();
        if (specializationArray != null) {
            int n = specializationArray.length();
            for (int i = 0; i != n; i++) {
                // Non-numeric entries read as -1 and are dropped, while other negative numbers are
                // kept, so [12, "x", -5] yields [12, -5].
                int specializationId = specializationArray.optInt(i, -1);
                if (specializationId != -1) {
                    specializationIds.add(specializationId);
                }
            }
        }
        this.specializations = specializationIds;
        // Each palette entry is a two-element array [paletteId, skillId]; entries that are not
        // arrays, or where either value is missing or negative, are skipped.
        JSONArray paletteArray = jsonObject.optJSONArray("skills_by_palette");
        if (paletteArray != null) {
            int n = paletteArray.length();
            for (int i = 0; i < n; i++) {
                JSONArray pair = paletteArray.optJSONArray(i);
                if (pair != null) {
                    int paletteId = pair.optInt(0, -1);
                    int skillId = pair.optInt(1, -1);
                    if (paletteId > -1 && skillId > -1) {
                        // A repeated palette id overwrites the earlier one, so [[4, 10], [4, 11]]
                        // maps palette 4 to skill 11.
                        this.skillsByPallet.put(paletteId, skillId);
                    }
                }
            }
        }
    }

    public final int getCode() {
        return this.code;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Returns the map object itself, so callers that modify it change this profession.
     */
    public final SparseIntArray getSkillsByPallet() {
        return this.skillsByPallet;
    }

    public static String nameForId(int code) {
        return Companion.professionNameFromCode(code);
    }

    /**
     * Companion helpers
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Obtains a profession's name from {@code code}
         *
         * @param code numeric profession code
         * @return profession name
         */
        public final String professionNameFromCode(int code) {
            // Codes are checked one by one: 7 returns "Mesmer", and any code outside 1 to 9, such
            // as 0 or 10, falls through to the last line.
            if (code == 1) {
                return "Guardian";
            }
            if (code == 2) {
                return "Warrior";
            }
            if (code == 3) {
                return "Engineer";
            }
            if (code == 4) {
                return "Ranger";
            }
            if (code == 5) {
                return "Thief";
            }
            if (code == 6) {
                return "Elementalist";
            }
            if (code == 7) {
                return "Mesmer";
            }
            if (code == 8) {
                return "Necromancer";
            }
            // Code 9 returns "Revenant" and every other remaining code returns null, so callers
            // must handle a null name.
            return code != 9 ? null : "Revenant";
        }
    }
}
