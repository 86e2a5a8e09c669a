/*
 * Tells DiffUtil how to match MapFeature entries between an old and a new list. Two features count
 * as the same item only when both are the same one of nine concrete feature types and carry equal
 * ids. Unchanged contents then rest on the features' own equality. A mixed pair, or a subtype
 * outside the chain, never matches, so DiffUtil treats it as a removal plus an insertion.
 */
package de.garrodex.gw2workbench.diff;

import androidx.recyclerview.widget.DiffUtil;

import de.garrodex.gw2workbench.api.map.MapChallenge;
import de.garrodex.gw2workbench.api.map.MapFeature;
import de.garrodex.gw2workbench.api.map.MapHeart;
import de.garrodex.gw2workbench.api.map.MapLandmark;
import de.garrodex.gw2workbench.api.map.MapMap;
import de.garrodex.gw2workbench.api.map.MapMastery;
import de.garrodex.gw2workbench.api.map.MapRegion;
import de.garrodex.gw2workbench.api.map.RegionFeature;
import de.garrodex.gw2workbench.api.map.VistaFeature;
import de.garrodex.gw2workbench.api.map.WaypointFeature;

import kotlin.jvm.internal.Intrinsics;

/**
 * Callback to evaluate differences between the <b>old list</b> and <b>new list</b>.
 */
public final class ChatMessageDiffCallback extends DiffUtil.ItemCallback<MapFeature> {

    /**
     * Intrinsics.areEqual is null-aware and otherwise uses equals, so content equality is whatever
     * each feature class defines.
     */
    @Override
    public boolean areContentsTheSame(MapFeature oldItem, MapFeature newItem) {
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(MapFeature oldItem, MapFeature newItem) {
        // Same item only if both are of the same feature type and share the id
        boolean result;
        // Both items must pass the same instanceof test, and the first matching pair in this chain
        // decides the result.
        if (oldItem instanceof MapChallenge && newItem instanceof MapChallenge) {
            // Challenge ids go through Intrinsics.areEqual, which compares them with equals rather
            // than ==.
            result = Intrinsics.areEqual(
                    ((MapChallenge)oldItem).getChallengeId(),
                    ((MapChallenge)newItem).getChallengeId());
        } else if (oldItem instanceof MapHeart && newItem instanceof MapHeart) {
            // The remaining branches compare ids with ==. For example, a heart with id 12 matches
            // another heart with id 12, but not a landmark with id 12.
            result = ((MapHeart)oldItem).getId() ==
                    ((MapHeart)newItem).getId();
        } else if (oldItem instanceof MapLandmark && newItem instanceof MapLandmark) {
            result = ((MapLandmark)oldItem).getId() ==
                    ((MapLandmark)newItem).getId();
        } else if (oldItem instanceof MapMap && newItem instanceof MapMap) {
            result = ((MapMap)oldItem).getId() ==
                    ((MapMap)newItem).getId();
        } else if (oldItem instanceof MapMastery && newItem instanceof MapMastery) {
            result = ((MapMastery)oldItem).getId() ==
                    ((MapMastery)newItem).getId();
        } else if (oldItem instanceof MapRegion && newItem instanceof MapRegion) {
            result = ((MapRegion)oldItem).getId() ==
                    ((MapRegion)newItem).getId();
        } else if (oldItem instanceof RegionFeature && newItem instanceof RegionFeature) {
            result = ((RegionFeature)oldItem).getId() ==
                    ((RegionFeature)newItem).getId();
        } else if (oldItem instanceof VistaFeature && newItem instanceof VistaFeature) {
            result = ((VistaFeature)oldItem).getId() ==
                    ((VistaFeature)newItem).getId();
        } else if (oldItem instanceof WaypointFeature && newItem instanceof WaypointFeature) {
            result = ((WaypointFeature)oldItem).getId() ==
                    ((WaypointFeature)newItem).getId();
        } else {
            // Different feature types, or a type not listed above, never count as the same item,
            // even when their ids are equal.
            result = false;
        }
        return result;
    }
}
