/*
 * Gives the four views of an item reward row (rarity frame, icon, count and name) to the holder's
 * fields, and clears them on unbind. The adapter can then style and fill the row without looking
 * views up itself.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class AchievementRewardAdapter$ItemRewardViewHolder_ViewBinding implements Unbinder {
  private AchievementRewardAdapter.ItemRewardViewHolder target;

  public AchievementRewardAdapter$ItemRewardViewHolder_ViewBinding(
      AchievementRewardAdapter.ItemRewardViewHolder target, View source) {
    this.target = target;

    // Each lookup fails, with the quoted field name in its message, if the row layout lacks the id
    // or holds a view of another class. A layout change that breaks this shows up as soon as the
    // holder is built.
    target.rarityFrame = Utils.findRequiredViewAsType(source, R.id.rarity_frame, "field 'rarityFrame'", FrameLayout.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemImage'", ImageView.class);
    target.itemCount = Utils.findRequiredViewAsType(source, R.id.item_count, "field 'itemCount'", TextView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
  }

  @Override
  public void unbind() {
    AchievementRewardAdapter.ItemRewardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rarityFrame = null;
    target.itemImage = null;
    target.itemCount = null;
    target.itemName = null;
  }
}
