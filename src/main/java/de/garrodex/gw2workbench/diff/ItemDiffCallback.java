package de.garrodex.gw2workbench.diff;

import androidx.recyclerview.widget.DiffUtil;

import de.garrodex.gw2workbench.model.Item2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implementation of DiffUtil.ItemCallback.
 * Evaluates differences between items of the <b>old list</b> and <b>new list</b>.
 */
public final class ItemDiffCallback extends DiffUtil.ItemCallback<Item2> {

    @Override
    public boolean areContentsTheSame(Item2 oldItem, Item2 newItem) {
        // Intrinsics.areEqual matches two nulls and otherwise calls equals, so contents depend on
        // Item2.equals.
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(Item2 oldItem, Item2 newItem) {
        // Identity is the item id, so an edited item with the same id is updated in place.
        return oldItem.getId() == newItem.getId();
    }
}
