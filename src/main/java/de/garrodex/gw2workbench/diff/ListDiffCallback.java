/*
 * Adapts a per-item DiffUtil.ItemCallback to the position-based DiffUtil.Callback, so one item
 * comparison can drive a diff of two whole lists. Each positional call fetches both elements,
 * rejects nulls and forwards the pair to the wrapped callback. Sizes come straight from the lists.
 */
package de.garrodex.gw2workbench.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Implementation of DiffUtil.Callback.
 * Evaluates differences between the <b>old list</b> and <b>new list</b>
 * by delegating the item comparison to a DiffUtil.ItemCallback.
 */
public final class ListDiffCallback<T> extends DiffUtil.Callback {

    private final DiffUtil.ItemCallback<T> itemCallback;
    private final List<T> oldList;
    private final List<T> newList;

    public ListDiffCallback(DiffUtil.ItemCallback<T> itemCallback,
                            List<? extends T> oldList,
                            List<? extends T> newList) {
        this.itemCallback = itemCallback;
        // The cast lets elements be read as T. This class only reads from the lists and never adds
        // to them.
        this.oldList = (List<T>)oldList;
        this.newList = (List<T>)newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final T oldItem = oldList.get(oldItemPosition);
        final T newItem = newList.get(newItemPosition);
        // A null element stops the diff with IllegalStateException instead of being passed to the
        // wrapped callback.
        if (oldItem == null || newItem == null) {
            throw new IllegalStateException("List item should not be null");
        }
        return itemCallback.areContentsTheSame(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final T oldItem = oldList.get(oldItemPosition);
        final T newItem = newList.get(newItemPosition);

        // Same null rule as areContentsTheSame. DiffUtil pairs items through this method before it
        // asks about contents.
        if (oldItem == null || newItem == null) {
            throw new IllegalStateException("List item should not be null");
        }
        return itemCallback.areItemsTheSame(oldItem, newItem);
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
