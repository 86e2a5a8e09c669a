/*
 * Value for one favourite entry with an id, a pinned flag and a mutable position index, serialized
 * by Gson under the SerializedName keys; equals and hashCode cover all three fields.
 */
package de.garrodex.gw2workbench.repository.userdata;

import com.google.gson.annotations.SerializedName;

public final class FavTpItem {
    @SerializedName("id")
    private final int id;
    @SerializedName("index")
    private int index;
    @SerializedName("pinned")
    private final boolean pinned;

    /**
     * Starts with index -1 until setIndex assigns a position.
     */
    public FavTpItem(int id, boolean pinned) {
        this(id, pinned, -1);
    }

    public final int getId() {
        return this.id;
    }

    public final int getIndex() {
        return this.index;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    /**
     * Index takes part in equals and hashCode, so changing it while the object is held in a
     * hash-based collection breaks lookups there.
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FavTpItem) {
                FavTpItem favTpItem = (FavTpItem) obj;
                if (this.id != favTpItem.id || this.pinned != favTpItem.pinned || this.index != favTpItem.index) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Example: id 5, pinned, index 2 gives (5*31 + 1)*31 + 2 = 4838.
        int idHash = this.id * 31;
        int pinnedHash = this.pinned ? 1 : 0;
        return ((idHash + pinnedHash) * 31) + this.index;
    }

    public String toString() {
        return "FavoriteTpItem(id=" + this.id + ", pinnedToHome=" + this.pinned + ", index=" + this.index + ')';
    }

    public FavTpItem(int id, boolean pinned, int index) {
        this.id = id;
        this.pinned = pinned;
        this.index = index;
    }
}
