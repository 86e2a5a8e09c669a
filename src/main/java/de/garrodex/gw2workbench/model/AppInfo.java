/*
 * Reads the server's app info JSON into immutable values: the app version, a message picked by
 * language, per-topic data versions and a list of ids for removal. Everything is parsed in the
 * constructor and only exposed through getters; the SETTING_ constants name the JSON keys the
 * versions are read from.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model representing app specific info from the server
 */
public final class AppInfo {
    /**
     * Companion declares no members here, and its private constructor makes this field its only
     * instance.
     */
    public static final Companion Companion = new Companion();

    public static final String SETTING_VERSION_ACHIEVEMENT_TIPS = "achievementTipVersion";

    public static final String SETTING_VERSION_EVENTS = "eventVersion4";

    public static final String SETTING_VERSION_FRACTALS = "fractalVersion";

    public static final String SETTING_VERSION_INSTABILITIES = "instabilityVersion";

    public static final String SETTING_VERSION_RAIDS = "raidVersion";

    public static final String SETTING_VERSION_SKILL_PALETTE_IDS = "buildChatCodeData";

    private final int achievementTipVersion;

    private final int eventVersion;

    private final int fractalVersion;

    private final List<Integer> idsForRemoval;

    private final int instabilityVersion;

    private final String message;

    private final int raidVersion;

    private final int skillPaletteIdsVersion;

    private final int version;

    /**
     * Constructs this model from the json representing the info from the server.
     *
     * @param jsonObject the received info
     * @param lang intended language of information
     */
    public AppInfo(JSONObject jsonObject, String lang) {
        // No null check comes first, so jsonObject must be non-null; the app version reads
        // "appVersion" and defaults to 0, whereas every data version below defaults to 1.
        this.version = jsonObject.optInt("appVersion", 0);
        JSONObject messageObject = jsonObject.optJSONObject("message");
        // The requested language wins, then English, then null: lang "de" with {"en": "Hi"} yields
        // "Hi", and a missing or non-object message yields null.
        this.message = messageObject != null ? messageObject.optString(lang, messageObject.optString("en", null)) : null;
        this.raidVersion = jsonObject.optInt(SETTING_VERSION_RAIDS, 1);
        this.instabilityVersion = jsonObject.optInt(SETTING_VERSION_INSTABILITIES, 1);
        this.fractalVersion = jsonObject.optInt(SETTING_VERSION_FRACTALS, 1);
        // Some keys differ from the field names: the event version comes from "eventVersion4" and
        // the skill palette version from "buildChatCodeData".
        this.eventVersion = jsonObject.optInt(SETTING_VERSION_EVENTS, 1);
        this.achievementTipVersion = jsonObject.optInt(SETTING_VERSION_ACHIEVEMENT_TIPS, 1);
        this.skillPaletteIdsVersion = jsonObject.optInt(SETTING_VERSION_SKILL_PALETTE_IDS, 1);
        ArrayList<Integer> removalIds = new ArrayList<>();
        JSONArray removalArray = jsonObject.optJSONArray("idsForRemoval");
        if (removalArray != null) {
            int n = removalArray.length();
            for (int i = 0; i != n; i++) {
                // Missing, non-numeric and zero entries all read as 0 and are dropped, so [5, "x",
                // 0, 7] yields [5, 7].
                int id = removalArray.optInt(i, 0);
                if (id != 0) {
                    removalIds.add(Integer.valueOf(id));
                }
            }
        }
        this.idsForRemoval = removalIds;
    }

    public final int getAchievementTipVersion() {
        return this.achievementTipVersion;
    }

    public final int getEventVersion() {
        return this.eventVersion;
    }

    public final int getFractalVersion() {
        return this.fractalVersion;
    }

    /**
     * Returns the list built in the constructor itself, so a caller's changes affect this object.
     */
    public final List<Integer> getIdsForRemoval() {
        return this.idsForRemoval;
    }

    public final int getInstabilityVersion() {
        return this.instabilityVersion;
    }

    public final String getMessage() {
        return this.message;
    }

    public final int getRaidVersion() {
        return this.raidVersion;
    }

    public final int getSkillPaletteIdsVersion() {
        return this.skillPaletteIdsVersion;
    }

    public final int getVersion() {
        return this.version;
    }

    /**
     * Companion helpers
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
