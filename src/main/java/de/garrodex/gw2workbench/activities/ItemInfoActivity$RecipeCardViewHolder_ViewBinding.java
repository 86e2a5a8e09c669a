/*
 * Looks up the recipe card's progress bar and ingredient LinearLayout inside the source view,
 * stores them in the holder and clears both on unbind. The lookup fails at once for a missing or
 * mistyped view. Unbinding twice throws IllegalStateException, since the target is set to null
 * before the fields are cleared.
 */
package de.garrodex.gw2workbench.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class ItemInfoActivity$RecipeCardViewHolder_ViewBinding implements Unbinder {
  private ItemInfoActivity.RecipeCardViewHolder target;

  public ItemInfoActivity$RecipeCardViewHolder_ViewBinding(ItemInfoActivity.RecipeCardViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.recipeLayout = Utils.findRequiredViewAsType(source, R.id.recipe_item_layout, "field 'recipeLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ItemInfoActivity.RecipeCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.recipeLayout = null;
  }
}
