/*
 * Binds a SkinBitViewHolder with the same three lookups as the item row: rarity frame, icon and
 * name, each required with its declared type, after the base binds tickView. unbind clears them,
 * then calls the base unbind.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class AchievementBitsAdapter$SkinBitViewHolder_ViewBinding extends AchievementBitsAdapter$BitViewHolder_ViewBinding {
  private AchievementBitsAdapter.SkinBitViewHolder target;

  public AchievementBitsAdapter$SkinBitViewHolder_ViewBinding(AchievementBitsAdapter.SkinBitViewHolder target,
                                                              View source) {
    super(target, source);
    this.target = target;

    target.rarityFrame = Utils.findRequiredViewAsType(source, R.id.rarity_frame, "field 'rarityFrame'", FrameLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'icon'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
  }

  @Override
  public void unbind() {
    AchievementBitsAdapter.SkinBitViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a repeated unbind throws at the check above instead
    // of clearing fields twice.
    this.target = null;

    target.rarityFrame = null;
    target.icon = null;
    target.itemName = null;

    super.unbind();
  }
}
