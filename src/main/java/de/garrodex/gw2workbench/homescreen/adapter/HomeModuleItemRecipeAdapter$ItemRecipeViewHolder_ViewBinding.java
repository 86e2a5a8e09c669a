/*
 * Wires the recipe row holder's seven view fields, including the rarity frame and the custom price
 * view, to the views of an inflated row, and clears them on unbind. The holder's constructor
 * creates this binding through ButterKnife.bind, so the lookups run once for each created row, not
 * on every bind. unbind must come after construction and only once.
 */
package de.garrodex.gw2workbench.homescreen.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class HomeModuleItemRecipeAdapter$ItemRecipeViewHolder_ViewBinding implements Unbinder {

  private HomeModuleItemRecipeAdapter.ItemRecipeViewHolder target;

  public HomeModuleItemRecipeAdapter$ItemRecipeViewHolder_ViewBinding(
      HomeModuleItemRecipeAdapter.ItemRecipeViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or holds a different view class. The
    // quoted text names the field in that error, so layout changes show up as soon as a row is
    // created.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemRarityFrame = Utils.findRequiredViewAsType(source, R.id.rarity_frame, "field 'itemRarityFrame'", FrameLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'icon'", ImageView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'progressbar'", ProgressBar.class);
    target.itemProgressPercent = Utils.findRequiredViewAsType(source, R.id.item_progress_percent, "field 'itemProgressPercent'", TextView.class);
    target.divider = Utils.findRequiredViewAsType(source, R.id.item_divider, "field 'divider'", ImageView.class);
    target.craftingPrice = Utils.findRequiredViewAsType(source, R.id.crafting_price, "field 'craftingPrice'", CurrencyView.class);
  }

  @Override
  public void unbind() {
    HomeModuleItemRecipeAdapter.ItemRecipeViewHolder target = this.target;
    // Calling unbind a second time throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all seven fields releases the holder's references to the row's views.
    target.itemName = null;
    target.itemRarityFrame = null;
    target.icon = null;
    target.progressbar = null;
    target.itemProgressPercent = null;
    target.divider = null;
    target.craftingPrice = null;
  }
}
