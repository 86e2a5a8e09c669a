/*
 * Binds the views of FragmentAchievementGroups: the constructor resolves the group container and
 * the progress bar in the inflated view onto the target's fields, failing with an exception that
 * names the field when one is missing. unbind clears both fields and may run only once.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class FragmentAchievementGroups_ViewBinding implements Unbinder {
    private FragmentAchievementGroups target;

    public FragmentAchievementGroups_ViewBinding(FragmentAchievementGroups target, View view) {
        this.target = target;

        target.fragmentListLayout = Utils.findRequiredViewAsType(view, R.id.achievement_group_list_container, "field 'fragmentListLayout'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FragmentAchievementGroups target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fragmentListLayout = null;
        target.progressBar = null;
    }
}
