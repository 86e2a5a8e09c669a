/*
 * Holds the achievement display preferences, four category visibility flags and a character level,
 * as a bean that Gson reads and writes under the JSON keys given in each SerializedName
 * annotation. A key missing from the JSON leaves that field at its initializer default, so every
 * category is shown and the level is 80.
 */
package de.garrodex.gw2workbench.achievements;

import com.google.gson.annotations.SerializedName;

public class AchievementSettings {

    @SerializedName("showPve")
    private boolean showPve = true;

    @SerializedName("showPvp")
    private boolean showPvp = true;

    @SerializedName("showWvw")
    private boolean showWvw = true;

    @SerializedName("showSpecial")
    private boolean showSpecial = true;

    /**
     * Defaults to 80; setCharacterLevel stores any int without a range check.
     */
    @SerializedName("characterLevel")
    private int characterLevel = 80;

    public int getCharacterLevel() {
        return characterLevel;
    }

    public boolean isShowPve() {
        return showPve;
    }

    public boolean isShowPvp() {
        return showPvp;
    }

    public boolean isShowSpecial() {
        return showSpecial;
    }

    public boolean isShowWvw() {
        return showWvw;
    }

    public void setCharacterLevel(int characterLevel) {
        this.characterLevel = characterLevel;
    }

    public void setShowPve(boolean showPve) {
        this.showPve = showPve;
    }

    public void setShowPvp(boolean showPvp) {
        this.showPvp = showPvp;
    }

    public void setShowSpecial(boolean showSpecial) {
        this.showSpecial = showSpecial;
    }

    public void setShowWvw(boolean showWvw) {
        this.showWvw = showWvw;
    }
}
