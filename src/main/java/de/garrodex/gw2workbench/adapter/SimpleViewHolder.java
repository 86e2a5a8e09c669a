package de.garrodex.gw2workbench.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Basic view holder implementation with no extra features.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds only the item view. All binding is left to the adapter.
     */
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
