/*
 * Holds five show flags for the recipe list, each true by default, stored with Gson under "show…"
 * keys. isAllShown is true only when all five are on, which lets RecipeTreeBuilder skip filtering
 * entirely.
 */
package de.garrodex.gw2workbench.itemrecipes;

import com.google.gson.annotations.SerializedName;

public class RecipeFilter {

    /**
     * The JSON key differs from the field name. Changing the annotation would stop existing JSON
     * under the old key from mapping onto this field.
     */
    @SerializedName("showBuyable")
    private boolean buyable = true;

    @SerializedName("showCraftable")
    private boolean craftable = true;

    @SerializedName("showAchievements")
    private boolean achievements = true;

    @SerializedName("showMerchants")
    private boolean merchants = true;

    @SerializedName("showOtherMaterials")
    private boolean otherMaterials = true;


    /**
     * Gson uses this no-argument constructor when one is present, so any flag missing from the
     * JSON keeps its default of true.
     */
    public RecipeFilter(){}

    public boolean isAllShown() {
        return this.buyable && this.craftable &&
                this.achievements && this.merchants && this.otherMaterials;
    }

    public boolean isAchievements() {
        return achievements;
    }

    public boolean isBuyable() {
        return buyable;
    }

    public boolean isCraftable() {
        return craftable;
    }

    public boolean isMerchants() {
        return merchants;
    }

    public boolean isOtherMaterials() {
        return otherMaterials;
    }

    public void setAchievements(boolean achievements) {
        this.achievements = achievements;
    }

    public void setBuyable(boolean buyable) {
        this.buyable = buyable;
    }

    public void setCraftable(boolean craftable) {
        this.craftable = craftable;
    }

    public void setMerchants(boolean merchants) {
        this.merchants = merchants;
    }

    public void setOtherMaterials(boolean otherMaterials) {
        this.otherMaterials = otherMaterials;
    }
}
