/*
 * Connects the thirteen @BindView fields of TpInfoActivity to their views under source, and clears
 * them again on unbind. Typed lookups check each view's class. contentContainer is only required
 * to exist, because its field is a plain View.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class TpInfoActivity_ViewBinding implements Unbinder {
  private TpInfoActivity target;

  public TpInfoActivity_ViewBinding(TpInfoActivity target, View source) {
    this.target = target;

    // Every lookup throws an exception naming the field when its id is absent under source, so the
    // layout must contain all thirteen ids.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tp_view_pager, "field 'viewPager'", ViewPager2.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.pager_header, "field 'tabLayout'", TabLayout.class);
    target.itemRarityFrame = Utils.findRequiredViewAsType(source, R.id.item_rarity_frame, "field 'itemRarityFrame'", FrameLayout.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemImage'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.vendorValue = Utils.findRequiredViewAsType(source, R.id.price_vendor, "field 'vendorValue'", CurrencyView.class);
    target.priceBuy = Utils.findRequiredViewAsType(source, R.id.price_buy, "field 'priceBuy'", CurrencyView.class);
    target.priceSell = Utils.findRequiredViewAsType(source, R.id.price_sell, "field 'priceSell'", CurrencyView.class);
    target.priceProfit = Utils.findRequiredViewAsType(source, R.id.price_profit, "field 'priceProfit'", CurrencyView.class);
    target.orders = Utils.findRequiredViewAsType(source, R.id.buy_orders, "field 'orders'", TextView.class);
    target.offers = Utils.findRequiredViewAsType(source, R.id.sell_offers, "field 'offers'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.contentContainer = Utils.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
  }

  @Override
  public void unbind() {
    TpInfoActivity target = this.target;
    // A second unbind throws. The target is cleared before the fields, so the binding itself stops
    // holding the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its view tree.
    target.viewPager = null;
    target.tabLayout = null;
    target.itemRarityFrame = null;
    target.itemImage = null;
    target.itemName = null;
    target.vendorValue = null;
    target.priceBuy = null;
    target.priceSell = null;
    target.priceProfit = null;
    target.orders = null;
    target.offers = null;
    target.swipeRefreshLayout = null;
    target.contentContainer = null;
  }
}
