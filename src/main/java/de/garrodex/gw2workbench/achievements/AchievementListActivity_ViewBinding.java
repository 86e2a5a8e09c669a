/*
 * Binds the four views of the achievement list layout into AchievementListActivity's fields and
 * clears them again, with required lookups in the constructor and an unbind that may run only
 * once.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class AchievementListActivity_ViewBinding implements Unbinder {
  private AchievementListActivity activity;

  /**
   * Every lookup is required, so the layout must contain all four ids with these view types.
   */
  public AchievementListActivity_ViewBinding(AchievementListActivity activity, View source) {
    this.activity = activity;
    activity.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", FrameLayout.class);
    activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    activity.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    activity.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds the reference already null and throws.
    AchievementListActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.contentContainer = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.noDataText = null;
  }
}
