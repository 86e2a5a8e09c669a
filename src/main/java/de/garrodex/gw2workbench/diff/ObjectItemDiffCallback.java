/*
 * Matches FavoriteAchievement entries for an item-based DiffUtil comparison. Identity is the
 * achievement id. Content also covers progress presence, current and max, the favorite's index and
 * the progress bits. A favorite moved to a new position therefore redraws even when its progress
 * is unchanged.
 */
package de.garrodex.gw2workbench.diff;

import androidx.recyclerview.widget.DiffUtil;

import de.garrodex.gw2workbench.model2.FavoriteAchievement;

import java.util.List;

/**
 * Implementation of DiffUtil.ItemCallback.
 * Evaluates differences between items of the <b>old list</b> and <b>new list</b>.
 */
public class ObjectItemDiffCallback extends DiffUtil.ItemCallback<FavoriteAchievement> {

    public ObjectItemDiffCallback() { }

    @Override
    public boolean areContentsTheSame(FavoriteAchievement oldItem, FavoriteAchievement newItem) {
        // First check if items have the same id
        if (oldItem.getAchievement().getId() != newItem.getAchievement().getId()) {
            return false;
        }
        // Then compare the changed things
        if (oldItem.getProgress() != null
                && newItem.getProgress() == null
                || oldItem.getProgress() == null
                && newItem.getProgress() != null) {
            return false;
        }
        if (oldItem.getProgress() != null && newItem.getProgress() != null) {
            if ((oldItem.getProgress().getCurrent() != newItem.getProgress().getCurrent())
                    || (oldItem.getProgress().getMax() != newItem.getProgress().getMax())) {
                return false;
            }
        }

        // getFavorite must be non-null on both items. A changed index, for example 2 to 0 after
        // reordering, marks the content as changed.
        if (oldItem.getFavorite().getIndex() != newItem.getFavorite().getIndex()) {
            return false;
        }

        if (oldItem.getProgress() != null && newItem.getProgress() != null) {
            List<Integer> oldBits = oldItem.getProgress().getBits();
            List<Integer> newBits = newItem.getProgress().getBits();
            // Bits are compared by index over the old list's length, so the new bit list must have
            // at least that many entries.
            for (int i = 0; i < oldBits.size(); i++) {
                if (!oldBits.get(i).equals(newBits.get(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean areItemsTheSame(FavoriteAchievement oldItem, FavoriteAchievement newItem) {
        if (oldItem.getAchievement().getId() != newItem.getAchievement().getId()) {
            return false;
        }

        return true;
    }
}
