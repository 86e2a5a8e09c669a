/*
 * Parses one account achievement's progress from JSON into counters, a done flag and a list of bit
 * indices; a null object leaves every number at 0, done false and the list empty.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AchievementProgress {

    private List<Integer> bits = new ArrayList<>();
    private int current;
    private boolean done;
    private int id;
    private int max;
    private int repeated;

    public AchievementProgress(JSONObject json) {
        if (json != null) {
            id = json.optInt("id", 0);
            current = json.optInt("current", 0);
            max = json.optInt("max", 0);
            repeated = json.optInt("repeated", 0);
            done = json.optBoolean("done", false);

            // The local array shadows the field, so the field has to be reached through this.bits.
            JSONArray bits = json.optJSONArray("bits");
            if (bits != null) {
                for (int i = 0; i < bits.length(); i++) {
                    // Negative and non-numeric entries read as -1 or below and are skipped; for
                    // [0, 3, "x", -2] the list ends as [0, 3].
                    int bit = bits.optInt(i, -1);
                    if (bit > -1) {
                        this.bits.add(bit);
                    }
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so changes a caller makes show up in this object.
     */
    public List<Integer> getBits() {
        return bits;
    }

    public int getCurrent() {
        return current;
    }

    public int getId() {
        return id;
    }

    public int getMax() {
        return max;
    }

    public boolean isDone() {
        return done;
    }
}
