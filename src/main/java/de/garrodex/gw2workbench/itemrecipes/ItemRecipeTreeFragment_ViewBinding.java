/*
 * Binds the fragment's progress bar and RecyclerView by their ids from the inflated root. unbind
 * clears both fields and the target, and a second unbind call throws.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class ItemRecipeTreeFragment_ViewBinding implements Unbinder {
  private ItemRecipeTreeFragment target;

  public ItemRecipeTreeFragment_ViewBinding(ItemRecipeTreeFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ItemRecipeTreeFragment target = this.target;
    // The cleared target is how a second unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.recyclerView = null;
  }
}
