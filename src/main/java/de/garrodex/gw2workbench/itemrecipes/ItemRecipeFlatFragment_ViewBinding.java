/*
 * Fills ItemRecipeFlatFragment's progress bar and recycler view from a source view by id, failing
 * at once if either is missing or of the wrong type, and nulls both on unbind.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class ItemRecipeFlatFragment_ViewBinding implements Unbinder {
  private ItemRecipeFlatFragment target;

  public ItemRecipeFlatFragment_ViewBinding(ItemRecipeFlatFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ItemRecipeFlatFragment target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.recyclerView = null;
  }
}
