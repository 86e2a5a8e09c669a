/*
 * Connects TpPagerFragment's pager to the view with id view_pager under source, throwing if it is
 * missing. unbind nulls the field, and a second unbind throws.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class TpPagerFragment_ViewBinding implements Unbinder {
  private TpPagerFragment target;

  public TpPagerFragment_ViewBinding(TpPagerFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TpPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
