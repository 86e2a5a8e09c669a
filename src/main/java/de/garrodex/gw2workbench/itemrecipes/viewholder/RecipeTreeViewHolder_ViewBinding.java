/*
 * Finds the holder's three views by id and writes them into its fields in the constructor, and
 * unbind sets those fields back to null. findRequiredViewAsType fails when a view is missing or
 * has the wrong type. unbind clears target before it clears the fields, so a second call throws
 * instead of clearing twice.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class RecipeTreeViewHolder_ViewBinding implements Unbinder {
  private RecipeTreeViewHolder target;

  public RecipeTreeViewHolder_ViewBinding(RecipeTreeViewHolder target, View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemRarityFrame = Utils.findRequiredViewAsType(source, R.id.item_rarity_frame, "field 'itemRarityFrame'", FrameLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecipeTreeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemRarityFrame = null;
    target.icon = null;
  }
}
