/*
 * Holds one chosen specialization id and its three trait choices, read from JSON or given
 * directly. Trait slots that the JSON does not fill become UNSELECTED, and getTrait hides that
 * marker by returning null.
 */
package de.garrodex.gw2workbench.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a class that contains information about a specialization
 * chosen by the build.
 */
public final class Specialization {

    public static final int UNSELECTED = -1;
    public static final int INVALID_ID = -1;

    public static final Companion Companion = new Companion();

    private final int id;
    private final Integer[] traits;

    public Specialization(JSONObject specializationJsonObject) {
        // A missing id gives INVALID_ID; Build2 only creates a Specialization for ids above zero,
        // so specializations parsed through it never carry that value.
        this.id = specializationJsonObject.optInt("id", INVALID_ID);
        final Integer[] traitArray = new Integer[3];
        final JSONArray traitsJsonArray = specializationJsonObject.optJSONArray("traits");
        if (traitsJsonArray != null) {
            for (int i = 0; i < 3; i++) {
                traitArray[i] = UNSELECTED;
            }
            // At most three traits are read: [1, 2] gives 1, 2, UNSELECTED, and an entry that is
            // not numeric reads as UNSELECTED.
            final int traitCount = Math.min(traitsJsonArray.length(), 3);
            for (int i = 0; i < traitCount; i++) {
                traitArray[i] = traitsJsonArray.optInt(i, UNSELECTED);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                traitArray[i] = UNSELECTED;
            }
        }
        this.traits = traitArray;
    }

    public Specialization(int id, @NonNull Integer[] traits) {
        this.id = id;
        this.traits = traits;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Takes a slot index, not a trait id, and returns null both for an unselected slot and for a
     * null element passed in through the array constructor.
     */
    @Nullable
    public final Integer getTrait(int id) {
        // Out-of-range indices yield null.
        Integer num = id >= 0 && id < this.traits.length ? this.traits[id] : null;
        // The comparison is by value after unboxing, so any Integer holding -1 counts as
        // unselected.
        if (num == null || num != UNSELECTED) {
            return num;
        }
        return null;
    }

    @NonNull
    public final Integer[] getTraits() {
        return this.traits;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
