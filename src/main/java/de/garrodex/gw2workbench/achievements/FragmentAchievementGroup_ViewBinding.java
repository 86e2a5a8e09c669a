/*
 * Binds the views of FragmentAchievementGroup: the constructor finds the title text, recycler view
 * and progress bar in the given view and assigns them to the target's fields, and unbind sets them
 * back to null. findRequiredViewAsType fails with an exception naming the field when a view is
 * missing or has the wrong type.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class FragmentAchievementGroup_ViewBinding implements Unbinder {
    private FragmentAchievementGroup target;

    public FragmentAchievementGroup_ViewBinding(FragmentAchievementGroup target, View view) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(view, R.id.achievement_group_title, "field 'titleView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FragmentAchievementGroup target = this.target;
        // unbind works once; because target is cleared below, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.recyclerView = null;
        target.progressBar = null;
    }
}
