package de.garrodex.gw2workbench.bottomsheet;

import androidx.recyclerview.widget.DiffUtil;

import de.garrodex.gw2workbench.api.map.MapFeature;

/**
 * Map search results are the same item when they are equal features.
 */
public final class SearchResultDiffCallback extends DiffUtil.ItemCallback<MapFeature> {
    @Override
    public boolean areItemsTheSame(MapFeature oldItem, MapFeature newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(MapFeature oldItem, MapFeature newItem) {
        return oldItem.equals(newItem);
    }
}
