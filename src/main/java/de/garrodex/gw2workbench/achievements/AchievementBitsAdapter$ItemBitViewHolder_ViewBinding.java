/*
 * Binds an ItemBitViewHolder: after the base constructor sets tickView, it looks up the rarity
 * frame, icon and name views. unbind clears those three fields and then hands over to the base
 * unbind.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class AchievementBitsAdapter$ItemBitViewHolder_ViewBinding extends AchievementBitsAdapter$BitViewHolder_ViewBinding {
  /**
   * Kept apart from the base class's private target so unbind can reach the item-specific fields;
   * a second unbind throws before the base is reached.
   */
  private AchievementBitsAdapter.ItemBitViewHolder target;

  public AchievementBitsAdapter$ItemBitViewHolder_ViewBinding(AchievementBitsAdapter.ItemBitViewHolder target,
                                                              View source) {
    super(target, source);
    this.target = target;

    target.rarityFrame = Utils.findRequiredViewAsType(source, R.id.rarity_frame, "field 'rarityFrame'", FrameLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'icon'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
  }

  @Override
  public void unbind() {
    AchievementBitsAdapter.ItemBitViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rarityFrame = null;
    target.icon = null;
    target.itemName = null;

    super.unbind();
  }
}
