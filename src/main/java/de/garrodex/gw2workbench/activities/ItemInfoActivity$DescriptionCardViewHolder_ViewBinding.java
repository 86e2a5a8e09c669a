/*
 * Connects the description card holder's single text view inside the source view and clears it
 * again on unbind. A missing or mistyped view fails immediately, and a second unbind throws
 * IllegalStateException because the target is set to null first.
 */
package de.garrodex.gw2workbench.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class ItemInfoActivity$DescriptionCardViewHolder_ViewBinding implements Unbinder {
  private ItemInfoActivity.DescriptionCardViewHolder target;

  public ItemInfoActivity$DescriptionCardViewHolder_ViewBinding(ItemInfoActivity.DescriptionCardViewHolder target,
      View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemInfoActivity.DescriptionCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
  }
}
