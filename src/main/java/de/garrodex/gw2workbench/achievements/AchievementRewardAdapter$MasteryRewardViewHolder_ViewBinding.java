/*
 * Gives the single image view of a mastery reward row to its holder and releases it on unbind. The
 * adapter sets the region icon into this view.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class AchievementRewardAdapter$MasteryRewardViewHolder_ViewBinding implements Unbinder {
  private AchievementRewardAdapter.MasteryRewardViewHolder target;

  public AchievementRewardAdapter$MasteryRewardViewHolder_ViewBinding(
      AchievementRewardAdapter.MasteryRewardViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AchievementRewardAdapter.MasteryRewardViewHolder target = this.target;
    // Unbind may run once per binding; the null target marks the binding as used up.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
