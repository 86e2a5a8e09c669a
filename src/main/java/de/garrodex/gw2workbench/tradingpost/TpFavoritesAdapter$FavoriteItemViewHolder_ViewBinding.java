/*
 * Binds and releases the seven views of a favorite trading-post row. The constructor looks up each
 * id in the row view, checks its type (FrameLayout, ImageView, TextView or CurrencyView) and
 * stores it in the holder. unbind nulls all seven fields and drops the holder reference.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class TpFavoritesAdapter$FavoriteItemViewHolder_ViewBinding implements Unbinder {
  private TpFavoritesAdapter.FavoriteItemViewHolder target;

  public TpFavoritesAdapter$FavoriteItemViewHolder_ViewBinding(TpFavoritesAdapter.FavoriteItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if an id is missing or the view has
    // another type, so the row layout must contain all seven ids.
    target.rarityFrame = Utils.findRequiredViewAsType(source, R.id.item_rarity_frame, "field 'rarityFrame'", FrameLayout.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemImage'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.priceBuy = Utils.findRequiredViewAsType(source, R.id.price_buy, "field 'priceBuy'", CurrencyView.class);
    target.priceSell = Utils.findRequiredViewAsType(source, R.id.price_sell, "field 'priceSell'", CurrencyView.class);
    target.priceProfit = Utils.findRequiredViewAsType(source, R.id.price_profit, "field 'priceProfit'", CurrencyView.class);
    target.pinHomeButton = Utils.findRequiredViewAsType(source, R.id.button_pin_home, "field 'pinHomeButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    TpFavoritesAdapter.FavoriteItemViewHolder target = this.target;
    // Throws on a second call because target is already null.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rarityFrame = null;
    target.itemImage = null;
    target.itemName = null;
    target.priceBuy = null;
    target.priceSell = null;
    target.priceProfit = null;
    target.pinHomeButton = null;
  }
}
