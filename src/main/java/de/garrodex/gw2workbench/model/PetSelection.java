/*
 * Holds the two pet ids of a build, read from the first two positions of a JSON array or given
 * directly; a null array, a missing position or a value that cannot be read as a number gives
 * NOT_SELECTED.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONArray;

/**
 * Represents a class that contains information about which
 * pets are equipped in the build.
 */
public final class PetSelection {

    public static final Companion Companion = new Companion();

    public final static int NOT_SELECTED = -1;

    private final int pet1;
    private final int pet2;

    public PetSelection(JSONArray petsJsonArray) {
        this.pet1 = petsJsonArray != null ? petsJsonArray.optInt(0, NOT_SELECTED) : NOT_SELECTED;
        this.pet2 = petsJsonArray != null ? petsJsonArray.optInt(1, NOT_SELECTED) : NOT_SELECTED;
    }

    public PetSelection(int pet1, int pet2) {
        this.pet1 = pet1;
        this.pet2 = pet2;
    }

    public final int getPet1() {
        return this.pet1;
    }

    public final int getPet2() {
        return this.pet2;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
