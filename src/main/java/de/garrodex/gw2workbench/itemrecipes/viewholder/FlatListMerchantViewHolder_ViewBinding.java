/*
 * Attaches the views of a FlatListMerchantViewHolder to its fields and releases them again. The
 * constructor first lets the parent binding fill the inherited fields, then looks up each of this
 * holder's own fields by id. unbind clears this class's fields before handing over to the parent,
 * and it may run only once for each binding.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class FlatListMerchantViewHolder_ViewBinding extends RecipeTreeViewHolder_ViewBinding {
  private FlatListMerchantViewHolder target;

  public FlatListMerchantViewHolder_ViewBinding(FlatListMerchantViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent or
    // the view has another type, so a layout mismatch shows up when the row is created.
    target.itemAmount = Utils.findRequiredViewAsType(source, R.id.item_amount, "field 'itemAmount'", TextView.class);
    target.itemProgressPercent = Utils.findRequiredViewAsType(source, R.id.item_progress_percent, "field 'itemProgressPercent'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'progressbar'", ProgressBar.class);
    target.currencyContainer = Utils.findRequiredViewAsType(source, R.id.currency_container, "field 'currencyContainer'", LinearLayout.class);
    target.textPrices = Utils.findRequiredViewAsType(source, R.id.text_prices, "field 'textPrices'", TextView.class);
    target.textCraftPrice = Utils.findRequiredViewAsType(source, R.id.text_craft_price, "field 'textCraftPrice'", TextView.class);
    target.priceCraft = Utils.findRequiredViewAsType(source, R.id.price_craft, "field 'priceCraft'", CurrencyView.class);
  }

  @Override
  public void unbind() {
    FlatListMerchantViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check instead of repeating
    // the work.
    this.target = null;

    // Dropping these references keeps the holder from retaining views after unbinding.
    target.itemAmount = null;
    target.itemProgressPercent = null;
    target.progressbar = null;
    target.currencyContainer = null;
    target.textPrices = null;
    target.textCraftPrice = null;
    target.priceCraft = null;

    // The parent's fields are released last, after this class's own.
    super.unbind();
  }
}
