package de.garrodex.gw2workbench.adapter;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.AppExecutors;
import de.garrodex.gw2workbench.diff.ListDiffCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base list adapter with DiffUtil
 */
public abstract class DiffListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * @param itemDiffCallback The callback used to determine whether list values changed
     */
    public DiffListAdapter(final DiffUtil.ItemCallback<T> itemDiffCallback) {
        this.diffCallback = itemDiffCallback;
        items = new ArrayList<>();
    }

    /**
     * Copy of the current list.
     */
    protected final ArrayList<T> items;

    /**
     * Compares the previous list with the new list
     */
    private final DiffUtil.ItemCallback<T> diffCallback;

    /**
     * Submits a new list
     * <p>
     * Calculate the diff between the previous list and the new list.
     *
     * @param newList New values to display
     */
    public final void submitList(final List<? extends T> newList) {
        // The diff compares the old items with newList, so it must run before items is cleared.
        // Otherwise every row would look newly inserted.
        synchronized(items) {
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback<>(
                    diffCallback,
                    items,
                    newList));

            items.clear();
            // Copies the entries, so later changes to newList do not reach the adapter.
            items.addAll(newList);

            // Updates go out after items holds the new data, so rebound rows read the new list.
            diffResult.dispatchUpdatesTo(this);
        }
    }

    /**
     * Updates the items within the underlying list.
     * <p>
     * Invokes the underlying notifyItemMoved function.
     *
     * @param fromPosition from
     * @param toPosition   to
     */
    public final void moveItem(final int fromPosition, final int toPosition) {
        synchronized(items) {
            // The list is changed before notifyItemMoved, so items matches what the RecyclerView
            // shows.
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A drag helper which is based on ItemTouchHelper.
     * Needs to be attached to a RecyclerView.
     */
    public static abstract class DragCallback<T> extends ItemTouchHelper.SimpleCallback {

        private final DiffListAdapter<T, ?> adapter;
        private boolean moved;
        private boolean swipeEnabled;
        private boolean dragEnabled;
        private boolean dispatchPending;

        public DragCallback(DiffListAdapter<T, ?> adapter) {
            super(0, 0);
            this.adapter = adapter;
            // Drag and swipe both start enabled.
            this.dragEnabled = true;
            this.swipeEnabled = true;
        }

        public abstract void onItemsReordered(List<? extends T> list);

        public final void setDragEnabled(boolean enabled) {
            this.dragEnabled = enabled;
        }

        public final void setSwipeEnabled(boolean enabled) {
            this.swipeEnabled = enabled;
        }

        @Override
        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // UP | DOWN
            return 3;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return swipeEnabled;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return dragEnabled;
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // START | END
            return 48;
        }

        @Override
        public boolean onMove(
                final RecyclerView recyclerView,
                final RecyclerView.ViewHolder viewHolder,
                final RecyclerView.ViewHolder target) {

            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            adapter.moveItem(fromPosition, toPosition);

            // Remembered so that clearView reports a reorder only after at least one move.
            moved = true;
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Clears moved, so clearView will not report a reorder afterwards.
            moved = false;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // onItemsReordered runs on the disk IO executor and gets a copy of the adapter's items
            // list.
            if(moved) {
                moved = false;
                final List<T> snapshot;
                synchronized(adapter.items) {
                    snapshot = new ArrayList<>(adapter.items);
                }
                AppExecutors.getInstance()
                        .getDiskIO()
                        .execute(
                                () -> {
                                    onItemsReordered(snapshot);
                                    dispatchPending = true;
                                }
                        );
            }
        }
    }
}
