/*
 * Holds the five slots of one skill bar: a heal, three utilities and an elite, each a skill id or
 * NOT_SELECTED. A bar can be read from a JSON object, given directly or started empty, and its
 * setters change slots afterwards. Equality and the hash both compare all five slots, so two bars
 * with the same ids are equal however they were made.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a class that contains informations about what
 * skills are equipped in the build.
 */
public final class SkillSelection {

    public static final Companion Companion = new Companion();

    public final static int NOT_SELECTED = -1;

    private int heal = NOT_SELECTED;
    private int utility1 = NOT_SELECTED;
    private int utility2 = NOT_SELECTED;
    private int utility3 = NOT_SELECTED;
    private int elite = NOT_SELECTED;

    /**
     * A null object or a missing key leaves a slot NOT_SELECTED; utilities come from positions 0
     * to 2 of the utilities array, and any further positions are ignored.
     */
    public SkillSelection(JSONObject skillObject) {
        this.heal = skillObject != null ? skillObject.optInt("heal", NOT_SELECTED) : NOT_SELECTED;

        final JSONArray utilitiesObject = skillObject != null ? skillObject.optJSONArray("utilities") : null;
        this.utility1 = utilitiesObject != null ? utilitiesObject.optInt(0, NOT_SELECTED) : NOT_SELECTED;
        this.utility2 = utilitiesObject != null ? utilitiesObject.optInt(1, NOT_SELECTED) : NOT_SELECTED;
        this.utility3 = utilitiesObject != null ? utilitiesObject.optInt(2, NOT_SELECTED) : NOT_SELECTED;
        this.elite = skillObject != null ? skillObject.optInt("elite", NOT_SELECTED) : NOT_SELECTED;
    }

    public SkillSelection(int heal, int utility1, int utility2, int utility3, int elite) {
        this.heal = heal;
        this.utility1 = utility1;
        this.utility2 = utility2;
        this.utility3 = utility3;
        this.elite = elite;
    }

    /**
     * Every slot stays NOT_SELECTED through the field initializers.
     */
    public SkillSelection() {
    }

    public final int getElite() {
        return this.elite;
    }

    public final int getHeal() {
        return this.heal;
    }

    public final int getUtility1() {
        return this.utility1;
    }

    public final int getUtility2() {
        return this.utility2;
    }

    public final int getUtility3() {
        return this.utility3;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof SkillSelection) {
            SkillSelection skills = (SkillSelection) other;
            if (skills.heal == this.heal && skills.utility1 == this.utility1 && skills.utility2 == this.utility2 && skills.utility3 == this.utility3 && skills.elite == this.elite) {
                return true;
            }
        }
        return false;
    }

    public final void setElite(int value) {
        this.elite = value;
    }

    public final void setHeal(int value) {
        this.heal = value;
    }

    public final void setUtility1(int value) {
        this.utility1 = value;
    }

    @Override
    public int hashCode() {
        // Folds the slots with factor 31 in the order heal, utility1, utility2, utility3, elite,
        // which keeps it consistent with equals. An all-unselected bar gives -954305. A setter
        // changes this value, so a selection must not be changed while it is a key in a hash-based
        // collection.
        return (((this.heal * 31 + this.utility1) * 31 + this.utility2) * 31 + this.utility3) * 31 + this.elite;
    }

    public final void setUtility2(int value) {
        this.utility2 = value;
    }

    public final void setUtility3(int value) {
        this.utility3 = value;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
