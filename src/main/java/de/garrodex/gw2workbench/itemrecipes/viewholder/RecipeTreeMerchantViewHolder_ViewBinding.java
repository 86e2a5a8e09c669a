/*
 * Attaches and releases the views of a RecipeTreeMerchantViewHolder on top of the parent binding.
 * The constructor fills the inherited fields through super, then the amount, progress, price
 * container, label, craft radio button and craft price by id. unbind clears those fields and then
 * calls the parent's unbind, and it throws when called twice.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.google.android.material.radiobutton.MaterialRadioButton;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class RecipeTreeMerchantViewHolder_ViewBinding extends ExpandableRecipeTreeViewHolder_ViewBinding {
  private RecipeTreeMerchantViewHolder target;

  public RecipeTreeMerchantViewHolder_ViewBinding(RecipeTreeMerchantViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing or the view is of another
    // type.
    target.itemAmount = Utils.findRequiredViewAsType(source, R.id.item_amount, "field 'itemAmount'", TextView.class);
    target.itemProgressPercent = Utils.findRequiredViewAsType(source, R.id.item_progress_percent, "field 'itemProgressPercent'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'progressbar'", ProgressBar.class);
    // The container must be a LinearLayout, because the holder adds price rows to it at runtime.
    target.currencyContainer = Utils.findRequiredViewAsType(source, R.id.currency_container, "field 'currencyContainer'", LinearLayout.class);
    target.textPrices = Utils.findRequiredViewAsType(source, R.id.text_prices, "field 'textPrices'", TextView.class);
    target.radioCraftPrice = Utils.findRequiredViewAsType(source, R.id.radio_craft_price, "field 'radioCraftPrice'", MaterialRadioButton.class);
    target.priceCraft = Utils.findRequiredViewAsType(source, R.id.price_craft, "field 'priceCraft'", CurrencyView.class);
  }

  @Override
  public void unbind() {
    RecipeTreeMerchantViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call fails the check above.
    this.target = null;

    target.itemAmount = null;
    target.itemProgressPercent = null;
    target.progressbar = null;
    target.currencyContainer = null;
    target.textPrices = null;
    target.radioCraftPrice = null;
    target.priceCraft = null;

    // The parent's own fields are cleared last.
    super.unbind();
  }
}
