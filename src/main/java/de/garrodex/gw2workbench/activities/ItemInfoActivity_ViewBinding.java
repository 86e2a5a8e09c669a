/*
 * Connects the item screen's floating add button, its wiki button and its five card containers to
 * the activity's fields, looking each one up by id in the source view. A missing id, or a wrong
 * type for the two buttons, fails at once with the field's name. unbind sets the target to null
 * first and then clears all seven fields, so calling it a second time throws
 * IllegalStateException.
 */
package de.garrodex.gw2workbench.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.garrodex.gw2workbench.R;

public class ItemInfoActivity_ViewBinding implements Unbinder {
  private ItemInfoActivity target;

  public ItemInfoActivity_ViewBinding(ItemInfoActivity target, View source) {
    this.target = target;

    target.fabAdd = Utils.findRequiredViewAsType(source, R.id.fab_add_item, "field 'fabAdd'", FloatingActionButton.class);
    target.wikiButton = Utils.findRequiredViewAsType(source, R.id.item_wiki_button, "field 'wikiButton'", ImageView.class);
    // Card containers are bound as plain Views; only the floating button and the wiki button get a
    // type check.
    target.cardBasic = Utils.findRequiredView(source, R.id.iteminfo_card_basic, "field 'cardBasic'");
    target.cardTp = Utils.findRequiredView(source, R.id.iteminfo_card_tp, "field 'cardTp'");
    target.cardDetails = Utils.findRequiredView(source, R.id.iteminfo_card_details, "field 'cardDetails'");
    target.cardDescription = Utils.findRequiredView(source, R.id.iteminfo_card_description, "field 'cardDescription'");
    target.cardRecipe = Utils.findRequiredView(source, R.id.iteminfo_card_recipe, "field 'cardRecipe'");
  }

  @Override
  public void unbind() {
    ItemInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabAdd = null;
    target.wikiButton = null;
    target.cardBasic = null;
    target.cardTp = null;
    target.cardDetails = null;
    target.cardDescription = null;
    target.cardRecipe = null;
  }
}
