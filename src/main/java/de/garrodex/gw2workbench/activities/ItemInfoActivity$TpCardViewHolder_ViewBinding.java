/*
 * Connects the trading-post card holder to its spinner, its two price views, the price container,
 * the error text and the favourite button, all found inside the source view. Each lookup fails at
 * once with the field's name if the id is absent or the view has the wrong type. unbind clears all
 * six fields and sets the target to null first, so a second call throws IllegalStateException.
 */
package de.garrodex.gw2workbench.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class ItemInfoActivity$TpCardViewHolder_ViewBinding implements Unbinder {
  private ItemInfoActivity.TpCardViewHolder target;

  public ItemInfoActivity$TpCardViewHolder_ViewBinding(ItemInfoActivity.TpCardViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.priceBuy = Utils.findRequiredViewAsType(source, R.id.price_buys, "field 'priceBuy'", CurrencyView.class);
    target.priceSell = Utils.findRequiredViewAsType(source, R.id.price_sells, "field 'priceSell'", CurrencyView.class);
    // The price container is taken as a plain View, so no type check applies to it.
    target.pricesLayout = Utils.findRequiredView(source, R.id.prices_layout, "field 'pricesLayout'");
    target.textError = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'textError'", TextView.class);
    target.favButton = Utils.findRequiredViewAsType(source, R.id.tp_fav_button, "field 'favButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    ItemInfoActivity.TpCardViewHolder target = this.target;
    // The null target marks an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.priceBuy = null;
    target.priceSell = null;
    target.pricesLayout = null;
    target.textError = null;
    target.favButton = null;
  }
}
