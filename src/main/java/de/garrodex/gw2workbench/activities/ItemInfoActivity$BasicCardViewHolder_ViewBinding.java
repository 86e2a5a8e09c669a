/*
 * Connects the basic-info card holder of the item screen to its views and releases them again. The
 * constructor looks up each of the eight views by id inside the given source view, checks its type
 * and stores it in the matching holder field. A missing id or a wrong type fails at once with a
 * message naming the field. unbind clears every holder field and drops the target reference first,
 * so a second unbind throws IllegalStateException instead of running twice.
 */
package de.garrodex.gw2workbench.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class ItemInfoActivity$BasicCardViewHolder_ViewBinding implements Unbinder {
  private ItemInfoActivity.BasicCardViewHolder target;

  public ItemInfoActivity$BasicCardViewHolder_ViewBinding(ItemInfoActivity.BasicCardViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.iteminfo_card_basic_name, "field 'name'", TextView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.iteminfo_card_basic_level, "field 'level'", TextView.class);
    target.rarity = Utils.findRequiredViewAsType(source, R.id.iteminfo_card_basic_rarity, "field 'rarity'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.iteminfo_card_basic_type, "field 'type'", TextView.class);
    target.chatLink = Utils.findRequiredViewAsType(source, R.id.iteminfo_card_basic_chatlink, "field 'chatLink'", TextView.class);
    target.currencyView = Utils.findRequiredViewAsType(source, R.id.currency_view, "field 'currencyView'", CurrencyView.class);
    target.textNoValue = Utils.findRequiredViewAsType(source, R.id.text_no_value, "field 'textNoValue'", TextView.class);
    target.gameTypes = Utils.findRequiredViewAsType(source, R.id.iteminfo_card_basic_gametypes, "field 'gameTypes'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemInfoActivity.BasicCardViewHolder target = this.target;
    // The target reference doubles as the bound flag: null means the bindings were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.level = null;
    target.rarity = null;
    target.type = null;
    target.chatLink = null;
    target.currencyView = null;
    target.textNoValue = null;
    target.gameTypes = null;
  }
}
