/*
 * Binds a MiniBitViewHolder's icon and name after the base constructor sets tickView; unbind
 * clears both, then lets the base clear tickView.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class AchievementBitsAdapter$MiniBitViewHolder_ViewBinding extends AchievementBitsAdapter$BitViewHolder_ViewBinding {
  private AchievementBitsAdapter.MiniBitViewHolder target;

  public AchievementBitsAdapter$MiniBitViewHolder_ViewBinding(AchievementBitsAdapter.MiniBitViewHolder target,
                                                              View source) {
    super(target, source);
    this.target = target;

    // No rarity frame is looked up, so the minipet row layout needs only tick_view, item_icon and
    // item_name.
    target.icon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'icon'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
  }

  @Override
  public void unbind() {
    AchievementBitsAdapter.MiniBitViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.itemName = null;

    super.unbind();
  }
}
