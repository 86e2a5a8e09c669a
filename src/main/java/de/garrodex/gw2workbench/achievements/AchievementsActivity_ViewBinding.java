/*
 * Fills the activity's fragment container, bottom navigation bar and tab header fields from its
 * content view, and clears them on unbind, after which a second unbind throws. The activity uses
 * these fields in onCreate and showTab, so they must be bound before the tab LiveData is observed.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import de.garrodex.gw2workbench.R;

public class AchievementsActivity_ViewBinding implements Unbinder {
  private AchievementsActivity target;

  public AchievementsActivity_ViewBinding(AchievementsActivity target, View source) {
    this.target = target;

    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.pager_header, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    AchievementsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
    target.bottomNavigationView = null;
    target.tabLayout = null;
  }
}
