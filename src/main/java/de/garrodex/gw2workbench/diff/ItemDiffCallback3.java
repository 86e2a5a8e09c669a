package de.garrodex.gw2workbench.diff;

import androidx.recyclerview.widget.DiffUtil;

import de.garrodex.gw2workbench.model.listing.ItemOrder;

/**
 * Implementation of DiffUtil.ItemCallback.
 * Evaluates differences between items of the <b>old list</b> and <b>new list</b>.
 */
public class ItemDiffCallback3 extends DiffUtil.ItemCallback<ItemOrder> {
    /**
     * Beyond the item id, a change in the order's price, creation value or quantity makes the row
     * count as changed.
     */
    @Override
    public boolean areContentsTheSame(ItemOrder oldItem, ItemOrder newItem) {
        // First check if items have the same id
        if (oldItem.getItem().getId() != newItem.getItem().getId()) {
            return false;
        }
        // Then compare the changed things
        if (oldItem.getOrder().getPrice() != newItem.getOrder().getPrice())
            return false;
        if (oldItem.getOrder().getCreateDate() != newItem.getOrder().getCreateDate())
            return false;
        if (oldItem.getOrder().getAmount() != newItem.getOrder().getAmount())
            return false;

        return true;
    }

    @Override
    public boolean areItemsTheSame(ItemOrder oldItem, ItemOrder newItem) {
        // Identity is the item id alone, so two orders for the same item are treated as the same
        // row.
        if (oldItem.getItem().getId() != newItem.getItem().getId())
            return false;
        return true;
    }
}
