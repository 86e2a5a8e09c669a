/*
 * Connects the list and progress bar of TpInfoListingsFragment to views under source, throwing an
 * exception that names the field if either is missing. unbind nulls both fields again.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class TpInfoListingsFragment_ViewBinding implements Unbinder {
  private TpInfoListingsFragment target;

  public TpInfoListingsFragment_ViewBinding(TpInfoListingsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TpInfoListingsFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
