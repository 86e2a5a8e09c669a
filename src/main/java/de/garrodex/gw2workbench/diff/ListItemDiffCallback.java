/*
 * Compares two lists of AchievementRow by position for DiffUtil. Rows pair up by achievement id. A
 * paired row counts as unchanged only when its progress presence, current and max values, favorite
 * flag and per-bit progress all match. Progress may be null on either side, and a row that gains
 * or loses progress counts as changed.
 */
package de.garrodex.gw2workbench.diff;

import androidx.recyclerview.widget.DiffUtil;

import de.garrodex.gw2workbench.model2.AchievementRow;

import java.util.List;

/**
 * Implementation of DiffUtil.Callback.
 * Evaluates differences between the <b>old list</b> and <b>new list</b>.
 */
public class ListItemDiffCallback extends DiffUtil.Callback {

    private List<AchievementRow> oldItems;
    private List<AchievementRow> newItems;

    public ListItemDiffCallback(List<AchievementRow> oldItemList, List<AchievementRow> newItemList) {
        this.oldItems = oldItemList;
        this.newItems = newItemList;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // First check if items have the same id
        AchievementRow oldItem = oldItems.get(oldItemPosition);
        AchievementRow newItem = newItems.get(newItemPosition);

        // A different achievement id means a different row, so nothing else needs comparing.
        if (oldItem.getAchievement().getId() != newItem.getAchievement().getId()) {
            return false;
        }
        // Then compare the changed things
        if (oldItem.getProgress() != null && newItem.getProgress() == null
                || oldItem.getProgress() == null && newItem.getProgress() != null) {
            return false;
        }
        if (oldItem.getProgress() != null && newItem.getProgress() != null) {
            // For old progress 3/10 and new progress 4/10 the current values differ, so the row is
            // changed.
            if ((oldItem.getProgress().getCurrent() != newItem.getProgress().getCurrent())
                    || (oldItem.getProgress().getMax() != newItem.getProgress().getMax())) {
                return false;
            }
        }

        if (oldItem.isFavorite() != newItem.isFavorite()) {
            return false;
        }

        if (oldItem.getProgress() != null && newItem.getProgress() != null) {
            List<Integer> oldBits = oldItem.getProgress().getBits();
            List<Integer> newBits = newItem.getProgress().getBits();

            // Bits are compared by index with equals over the old list's length, so the new bit
            // list must be at least as long as the old one.
            for (int i = 0; i < oldBits.size(); i++) {
                if (!oldBits.get(i).equals(newBits.get(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Identity rests only on the achievement id, so a row whose progress changes is updated in
     * place rather than removed and reinserted.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        AchievementRow oldItem = oldItems.get(oldItemPosition);
        AchievementRow newItem = newItems.get(newItemPosition);

        if (oldItem.getAchievement().getId() != newItem.getAchievement().getId()) {
            return false;
        }

        return true;
    }
}
