/*
 * Assigns the six views of the trading-post delivery module to that fragment's fields: the coin
 * view, the count, the progress bar and the three text labels. The same instance later clears
 * them. Binding throws on any missing or mistyped view, and unbinding works once.
 */
package de.garrodex.gw2workbench.homescreen.modules;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class HomeModuleFragmentTpDelivery_ViewBinding implements Unbinder {
  private HomeModuleFragmentTpDelivery target;

  public HomeModuleFragmentTpDelivery_ViewBinding(HomeModuleFragmentTpDelivery target,
                                                  View source) {
    this.target = target;

    // CurrencyView is a custom view class, so the type check here also needs the layout to use
    // that exact class for currency_view.
    target.currencyView = Utils.findRequiredViewAsType(source, R.id.currency_view, "field 'currencyView'", CurrencyView.class);
    // The item_count view holds the number that updateItemCount writes; item_count_text is the
    // label that goes with it, so the two must not be swapped.
    target.textItemCount = Utils.findRequiredViewAsType(source, R.id.item_count, "field 'textItemCount'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
    target.currencyText = Utils.findRequiredViewAsType(source, R.id.currency_text, "field 'currencyText'", TextView.class);
    target.itemCountText = Utils.findRequiredViewAsType(source, R.id.item_count_text, "field 'itemCountText'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the fields reachable after this.target is cleared, and a second call
    // throws IllegalStateException.
    HomeModuleFragmentTpDelivery target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // All six references are dropped, so none of the module's old views stay reachable from the
    // fragment after onDestroyView.
    target.currencyView = null;
    target.textItemCount = null;
    target.progressBar = null;
    target.noDataText = null;
    target.currencyText = null;
    target.itemCountText = null;
  }
}
