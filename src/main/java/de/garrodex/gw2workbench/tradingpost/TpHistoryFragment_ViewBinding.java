/*
 * Connects the five @BindView fields of TpHistoryFragment to views found under the inflated
 * layout, and disconnects them again. The constructor resolves each id under source. unbind nulls
 * the fields so the fragment no longer references its views.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class TpHistoryFragment_ViewBinding implements Unbinder {
  private TpHistoryFragment target;

  public TpHistoryFragment_ViewBinding(TpHistoryFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has a
    // different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'errorText'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.sumView = Utils.findRequiredViewAsType(source, R.id.tp_history_sum, "field 'sumView'", CurrencyView.class);
    target.textAfterSum = Utils.findRequiredViewAsType(source, R.id.tp_history_sum_text_after, "field 'textAfterSum'", TextView.class);
  }

  @Override
  public void unbind() {
    TpHistoryFragment target = this.target;
    // Only one unbind is allowed per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.errorText = null;
    target.swipeRefreshLayout = null;
    target.sumView = null;
    target.textAfterSum = null;
  }
}
