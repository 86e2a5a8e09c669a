/*
 * Stores one favourite achievement: its id, icon address, pinned flag, category id and a position
 * index. Only the index can change after construction, through setIndex, so a list can be
 * renumbered in place, and copy gives a separate object when the original must stay as it is.
 * Equality and hash cover all five fields, including that mutable index.
 */
package de.garrodex.gw2workbench.repository.userdata;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class FavoriteAchievement {
    @SerializedName("id")
    private final int id;
    @SerializedName("iconUrl")
    private final String iconUrl;
    @SerializedName("pinned")
    private final boolean pinnedToHome;
    @SerializedName("categoryid")
    private final int categoryId;
    /**
     * The hash includes this field, so changing it while the object is a key in a hash set or map
     * makes it unfindable there.
     */
    @SerializedName("index")
    private int index;

    public FavoriteAchievement(int id, String iconUrl, int categoryId) {
        // The shorter constructors turn a null icon into an empty one, leave the entry unpinned
        // when no flag is given, and start index at -1.
        this(id, iconUrl == null ? "" : iconUrl, false, categoryId, -1);
    }

    public FavoriteAchievement(int id, String iconUrl, boolean pinnedToHome, int categoryId) {
        this(id, iconUrl == null ? "" : iconUrl, pinnedToHome, categoryId, -1);
    }

    /**
     * Unlike the shorter constructors, this one stores iconUrl exactly as passed, null included.
     */
    public FavoriteAchievement(int id, String iconUrl, boolean pinnedToHome, int categoryId, int index) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.pinnedToHome = pinnedToHome;
        this.categoryId = categoryId;
        this.index = index;
    }

    /**
     * Returns a copy of this {@link FavoriteAchievement} instance.
     *
     * @return A copy of this instance.
     */
    public final FavoriteAchievement copy() {
        // All other fields are primitives and the icon string is shared, so a later setIndex on
        // either object leaves the other unchanged.
        return new FavoriteAchievement(id, iconUrl, pinnedToHome, categoryId, index);
    }

    public final int getCategoryId() {
        return categoryId;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final int getId() {
        return id;
    }

    public final int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FavoriteAchievement) {
                FavoriteAchievement otherAchievement = (FavoriteAchievement) other;
                if (id == otherAchievement.id && Objects.equals(iconUrl, otherAchievement.iconUrl)
                        && pinnedToHome == otherAchievement.pinnedToHome && categoryId == otherAchievement.categoryId
                        && index == otherAchievement.index) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final boolean isPinned() {
        return pinnedToHome;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int hashCode() {
        int result = id * 31;
        result = (result + (iconUrl != null ? iconUrl.hashCode() : 0)) * 31;
        // Folds id, icon, pinned as 1 or 0, category and index in that order with 31 as
        // multiplier.
        return ((result + (pinnedToHome ? 1 : 0)) * 31 + categoryId) * 31 + index;
    }

    @Override
    public String toString() {
        return "FavoriteAchievement(id=" + id + ", iconUrl=" + iconUrl + ", pinnedToHome=" + pinnedToHome
                + ", categoryId=" + categoryId + ", index=" + index + ")";
    }
}
