/*
 * Connects the views of a recipe list row to the fields of
 * ItemRecipeListAdapter.RecipeItemViewHolder. The constructor looks up each view by its id in the
 * source view and assigns it to the matching holder field. Through Butter Knife's
 * findRequiredViewAsType, a missing view or one of the wrong class fails at once. unbind nulls
 * every one of those fields and can run only once per binding.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class ItemRecipeListAdapter$RecipeItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ItemRecipeListAdapter.RecipeItemViewHolder target;

  public ItemRecipeListAdapter$RecipeItemViewHolder_ViewBinding(
      ItemRecipeListAdapter.RecipeItemViewHolder target, View source) {
    this.target = target;

    // Each lookup names its field in the message, so a layout without the view, or with a view of
    // another class, fails with that field named.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.main_item_name, "field 'itemName'", TextView.class);
    target.craftingPrice = Utils.findRequiredViewAsType(source, R.id.crafting_price, "field 'craftingPrice'", CurrencyView.class);
    target.itemCount = Utils.findRequiredViewAsType(source, R.id.main_item_count, "field 'itemCount'", TextView.class);
    target.itemRarityFrame = Utils.findRequiredViewAsType(source, R.id.main_item_rarity_frame, "field 'itemRarityFrame'", FrameLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.main_item_icon, "field 'icon'", ImageView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'progressbar'", ProgressBar.class);
    target.itemProgressPercent = Utils.findRequiredViewAsType(source, R.id.item_progress_percent, "field 'itemProgressPercent'", TextView.class);
    target.pinHomeButton = Utils.findRequiredViewAsType(source, R.id.button_pin_home, "field 'pinHomeButton'", ImageView.class);
    target.textCraftingPrice = Utils.findRequiredViewAsType(source, R.id.text_crafting_price, "field 'textCraftingPrice'", TextView.class);
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'loadingIndicator'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ItemRecipeListAdapter.RecipeItemViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so the holder no longer refers to
    // the row's views.
    target.itemName = null;
    target.craftingPrice = null;
    target.itemCount = null;
    target.itemRarityFrame = null;
    target.icon = null;
    target.progressbar = null;
    target.itemProgressPercent = null;
    target.pinHomeButton = null;
    target.textCraftingPrice = null;
    target.loadingIndicator = null;
  }
}
