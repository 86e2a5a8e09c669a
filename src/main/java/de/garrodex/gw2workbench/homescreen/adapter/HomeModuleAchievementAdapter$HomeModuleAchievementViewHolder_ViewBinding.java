/*
 * Wires the achievement row holder's view fields to the views of an inflated row, and clears them
 * again. The constructor runs when the holder's constructor calls ButterKnife.bind. It looks up
 * each view by id and checks its type. unbind later drops the same five fields, so the holder no
 * longer keeps the row's views.
 */
package de.garrodex.gw2workbench.homescreen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class HomeModuleAchievementAdapter$HomeModuleAchievementViewHolder_ViewBinding implements
    Unbinder {

  private HomeModuleAchievementAdapter.HomeModuleAchievementViewHolder target;

  public HomeModuleAchievementAdapter$HomeModuleAchievementViewHolder_ViewBinding(
      HomeModuleAchievementAdapter.HomeModuleAchievementViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or holds a different view
    // class, and the quoted text names the field in the error, so a mismatched layout fails as
    // soon as a row is created.
    target.name = Utils.findRequiredViewAsType(source, R.id.achievement_name, "field 'name'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.achievement_image, "field 'image'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.achievement_progress, "field 'progressBar'", ProgressBar.class);
    target.percentText = Utils.findRequiredViewAsType(source, R.id.achievement_progress_percent, "field 'percentText'", TextView.class);
    target.divider = Utils.findRequiredViewAsType(source, R.id.item_divider, "field 'divider'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeModuleAchievementAdapter.HomeModuleAchievementViewHolder target = this.target;
    // A second unbind is rejected because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the holder's references to the row's views.
    target.name = null;
    target.image = null;
    target.progressBar = null;
    target.percentText = null;
    target.divider = null;
  }
}
