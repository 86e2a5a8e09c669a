/*
 * Wires the trading post favorite row holder's icon, name, sell price, buy price and divider
 * fields to an inflated row, and releases them on unbind. The holder's constructor triggers this
 * binding through ButterKnife.bind, once for each created row.
 */
package de.garrodex.gw2workbench.homescreen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class HomeModuleTpFavAdapter$TpFavViewHolder_ViewBinding implements Unbinder {

  private HomeModuleTpFavAdapter.TpFavViewHolder target;

  public HomeModuleTpFavAdapter$TpFavViewHolder_ViewBinding(
      HomeModuleTpFavAdapter.TpFavViewHolder target, View source) {
    this.target = target;

    // A missing id or a mismatched view class makes the lookup throw, with the quoted text naming
    // the field.
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemImage'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.priceSell = Utils.findRequiredViewAsType(source, R.id.price_sell, "field 'priceSell'", CurrencyView.class);
    target.priceBuy = Utils.findRequiredViewAsType(source, R.id.price_buy, "field 'priceBuy'", CurrencyView.class);
    target.divider = Utils.findRequiredViewAsType(source, R.id.item_divider, "field 'divider'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeModuleTpFavAdapter.TpFavViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the five fields releases the holder's references to the row's views.
    target.itemImage = null;
    target.itemName = null;
    target.priceSell = null;
    target.priceBuy = null;
    target.divider = null;
  }
}
