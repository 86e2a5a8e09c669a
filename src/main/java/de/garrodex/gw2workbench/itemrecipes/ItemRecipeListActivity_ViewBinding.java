/*
 * Links ItemRecipeListActivity's swipe-refresh layout, recycler view and add button to views found
 * by id, and releases them on unbind.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.garrodex.gw2workbench.R;

public class ItemRecipeListActivity_ViewBinding implements Unbinder {
  private ItemRecipeListActivity target;

  /**
   * Every lookup is required and type-checked, so a layout without one of these ids, or with
   * another view class, fails at bind time with the field named in the message.
   */
  public ItemRecipeListActivity_ViewBinding(ItemRecipeListActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.addFab = Utils.findRequiredViewAsType(source, R.id.fab_add_item, "field 'addFab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ItemRecipeListActivity target = this.target;
    // Calling unbind again throws, because the target reference is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.addFab = null;
  }
}
