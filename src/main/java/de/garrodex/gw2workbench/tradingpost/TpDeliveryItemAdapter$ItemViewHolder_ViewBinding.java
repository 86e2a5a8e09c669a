/*
 * Binds and releases the three views of a delivery item row: the constructor looks up each id in
 * the row view and writes the view into the holder's fields, and unbind clears those fields again.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class TpDeliveryItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private TpDeliveryItemAdapter.ItemViewHolder target;

  public TpDeliveryItemAdapter$ItemViewHolder_ViewBinding(TpDeliveryItemAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'icon'", ImageView.class);
    target.rarityFrame = Utils.findRequiredView(source, R.id.item_rarity_frame, "field 'rarityFrame'");
    target.amountText = Utils.findRequiredViewAsType(source, R.id.item_amount, "field 'amountText'", TextView.class);
  }

  @Override
  public void unbind() {
    TpDeliveryItemAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.rarityFrame = null;
    target.amountText = null;
  }
}
