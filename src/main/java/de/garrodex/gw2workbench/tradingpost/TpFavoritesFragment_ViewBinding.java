/*
 * Binds the fragment's recycler view, swipe-refresh layout and error text from the inflated view,
 * failing if any id is missing or has another type, and clears those fields again on unbind.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class TpFavoritesFragment_ViewBinding implements Unbinder {
  private TpFavoritesFragment target;

  public TpFavoritesFragment_ViewBinding(TpFavoritesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'errorText'", TextView.class);
  }

  @Override
  public void unbind() {
    TpFavoritesFragment target = this.target;
    // A second unbind throws because target is already null, so the views must be bound again
    // before they can be released again.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed views be garbage-collected while the fragment itself
    // lives on.
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.errorText = null;
  }
}
