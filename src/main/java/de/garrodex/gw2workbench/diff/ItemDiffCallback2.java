package de.garrodex.gw2workbench.diff;

import androidx.recyclerview.widget.DiffUtil;

import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;

/**
 * Implementation of DiffUtil.ItemCallback.
 * Evaluates differences between items of the <b>old list</b> and <b>new list</b>.
 */
public class ItemDiffCallback2 extends DiffUtil.ItemCallback<RecipeListItem> {

    public ItemDiffCallback2() { }

    /**
     * Beyond the item id, a change in pinned or calculating state, progress, icon URL, language,
     * price or total price makes the row count as changed.
     */
    @Override
    public boolean areContentsTheSame(RecipeListItem oldItem, RecipeListItem newItem) {
        // First check if items have the same id
        if (oldItem.getItemId() != newItem.getItemId()) {
            return false;
        }
        // Then compare the changed things
        if (oldItem.isPinned() != newItem.isPinned())
            return false;
        if (oldItem.isCalculating() != newItem.isCalculating())
            return false;
        if (oldItem.getProgress() != newItem.getProgress())
            return false;
        // The icon URL and language are compared with equals on the old item, so neither may be
        // null there.
        if (!oldItem.getItemIconUrl().equals(newItem.getItemIconUrl()))
            return false;
        if (!oldItem.getLang().equals(newItem.getLang()))
            return false;
        if (oldItem.getPrice() != newItem.getPrice())
            return false;
        if (oldItem.getTotalPrice() != newItem.getTotalPrice())
            return false;

        return true;
    }

    @Override
    public boolean areItemsTheSame(RecipeListItem oldItem, RecipeListItem newItem) {
        // Identity is the item id alone, so recalculated prices update the existing row.
        return oldItem.getItemId() == newItem.getItemId();
    }
}
