/*
 * Connects ItemRecipeActivity's pager, tab bar, menu button and popup anchor to views found by id
 * in a source view, and clears them again on unbind.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import de.garrodex.gw2workbench.R;

public class ItemRecipeActivity_ViewBinding implements Unbinder {
  private ItemRecipeActivity target;

  /**
   * Every lookup is required, so a missing id or a wrong view type fails right here with the
   * quoted field name instead of leaving a null field.
   */
  public ItemRecipeActivity_ViewBinding(ItemRecipeActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.pager_header, "field 'tabLayout'", TabLayout.class);
    target.actionMenuButton = Utils.findRequiredViewAsType(source, R.id.action_menu, "field 'actionMenuButton'", ImageView.class);
    target.popupAnchorView = Utils.findRequiredView(source, R.id.popup_anchor, "field 'popupAnchorView'");
  }

  @Override
  public void unbind() {
    ItemRecipeActivity target = this.target;
    // A second unbind throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.actionMenuButton = null;
    target.popupAnchorView = null;
  }
}
