package de.garrodex.gw2workbench.diff;

import androidx.recyclerview.widget.DiffUtil;

import de.garrodex.gw2workbench.repository.userdata.SavedBuildTemplate;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implementation of DiffUtil.ItemCallback.
 * Evaluates differences between items of the <b>old list</b> and <b>new list</b>.
 */
public final class BuildTemplateDiffCallback extends DiffUtil.ItemCallback<SavedBuildTemplate> {

    @Override
    public boolean areContentsTheSame(SavedBuildTemplate oldItem, SavedBuildTemplate newItem) {
        // Contents rely on SavedBuildTemplate.equals, so a template with the same id but other
        // changed fields is reported as changed.
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(SavedBuildTemplate oldItem, SavedBuildTemplate newItem) {
        // Identity is the template id, so an edited template is updated in place.
        return oldItem.getId() == newItem.getId();
    }
}
