/*
 * Assigns the three views of the favourite-achievements module to that fragment's fields and
 * clears them again. ButterKnife.bind finds this class by its name and returns it as the
 * fragment's unbinder, which the base fragment calls in onDestroyView.
 */
package de.garrodex.gw2workbench.homescreen.modules;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class HomeModuleFragmentFavAchievements_ViewBinding implements Unbinder {
  private HomeModuleFragmentFavAchievements target;

  public HomeModuleFragmentFavAchievements_ViewBinding(HomeModuleFragmentFavAchievements target,
                                                       View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type; the
    // quoted field name goes into that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields, so unbind works once and a second call throws
    // IllegalStateException.
    HomeModuleFragmentFavAchievements target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Dropping these references lets the old view tree be garbage-collected while the fragment
    // itself lives on.
    target.recyclerView = null;
    target.noDataText = null;
    target.progressBar = null;
  }
}
