package de.garrodex.gw2workbench.diff;

import androidx.recyclerview.widget.DiffUtil;

import de.garrodex.gw2workbench.model.listing.ItemPriceInfo;

import java.util.List;

/**
 * Implementation of DiffUtil.Callback.
 * Evaluates differences between the <b>old list</b> and <b>new list</b>.
 */
public class FavoritesDiffCallback extends DiffUtil.Callback {

    private List<ItemPriceInfo> oldItems;
    private List<ItemPriceInfo> newItems;

    public FavoritesDiffCallback(List<ItemPriceInfo> oldItemList, List<ItemPriceInfo> newItemList) {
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

    /**
     * Beyond the item id, a moved favorite position, a flipped pinned flag or any change in buy or
     * sell price or quantity makes the row count as changed; getFavoriteTpItem and getPrices must
     * be non-null on both items.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // First check if items have the same id
        ItemPriceInfo oldItem = oldItems.get(oldItemPosition);
        ItemPriceInfo newItem = newItems.get(newItemPosition);

        if (oldItem.getItem().getId() != newItem.getItem().getId()) {
            return false;
        }
        // Then compare the changed things
        if (oldItem.getFavoriteTpItem().getIndex() != newItem.getFavoriteTpItem().getIndex())
            return false;
        if (oldItem.getFavoriteTpItem().isPinned() != newItem.getFavoriteTpItem().isPinned())
            return false;

        // The four price fields are checked one by one, and the first difference ends the
        // comparison.
        if (oldItem.getPrices().getBuyPrice() != newItem.getPrices().getBuyPrice()) {
            return false;
        }
        if (oldItem.getPrices().getBuyQuantity() != newItem.getPrices().getBuyQuantity()) {
            return false;
        }
        if (oldItem.getPrices().getSellPrice() != newItem.getPrices().getSellPrice()) {
            return false;
        }
        if (oldItem.getPrices().getSellQuantity() != newItem.getPrices().getSellQuantity()) {
            return false;
        }

        return true;
    }

    /**
     * Identity is the item id alone, so price updates keep the same row instead of replacing it.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ItemPriceInfo oldItem = oldItems.get(oldItemPosition);
        ItemPriceInfo newItem = newItems.get(newItemPosition);

        if (oldItem.getItem().getId() != newItem.getItem().getId())
            return false;
        return true;
    }
}
