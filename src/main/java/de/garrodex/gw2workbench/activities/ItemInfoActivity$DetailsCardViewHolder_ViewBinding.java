/*
 * Finds the details card's text view inside the source view, stores it in the holder and clears it
 * again on unbind. A missing or mistyped view fails immediately, and unbinding twice throws
 * IllegalStateException.
 */
package de.garrodex.gw2workbench.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class ItemInfoActivity$DetailsCardViewHolder_ViewBinding implements Unbinder {
  private ItemInfoActivity.DetailsCardViewHolder target;

  public ItemInfoActivity$DetailsCardViewHolder_ViewBinding(ItemInfoActivity.DetailsCardViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.details_text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemInfoActivity.DetailsCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
