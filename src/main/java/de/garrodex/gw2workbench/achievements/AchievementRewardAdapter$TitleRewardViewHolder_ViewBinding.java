/*
 * Links the text view of a title reward row to its holder, where the adapter writes the title
 * name, and nulls the link on unbind.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class AchievementRewardAdapter$TitleRewardViewHolder_ViewBinding implements Unbinder {
  private AchievementRewardAdapter.TitleRewardViewHolder target;

  public AchievementRewardAdapter$TitleRewardViewHolder_ViewBinding(
      AchievementRewardAdapter.TitleRewardViewHolder target, View source) {
    this.target = target;

    // Resolved once, when the holder is built, so a recycled row reuses the view found here.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    AchievementRewardAdapter.TitleRewardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
