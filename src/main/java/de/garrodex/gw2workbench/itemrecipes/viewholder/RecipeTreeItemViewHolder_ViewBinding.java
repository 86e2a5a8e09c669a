/*
 * Attaches the views of a RecipeTreeItemViewHolder to its fields and releases them again. The
 * constructor lets the parent binding resolve the inherited fields through super, then looks up
 * this holder's progress, amount, discipline, price and radio views plus the ten discipline icons
 * by id. unbind clears the same fields in the same order, then calls the parent's unbind. A second
 * unbind call throws.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.radiobutton.MaterialRadioButton;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class RecipeTreeItemViewHolder_ViewBinding extends ExpandableRecipeTreeViewHolder_ViewBinding {
  private RecipeTreeItemViewHolder target;

  /**
   * super must run first so that the inherited fields are filled before this class adds its own.
   */
  public RecipeTreeItemViewHolder_ViewBinding(RecipeTreeItemViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing from the layout or the
    // view is not of the requested class.
    target.itemProgressPercent = Utils.findRequiredViewAsType(source, R.id.item_progress_percent, "field 'itemProgressPercent'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'progressbar'", ProgressBar.class);
    target.itemAmount = Utils.findRequiredViewAsType(source, R.id.item_amount, "field 'itemAmount'", TextView.class);
    target.textDisciplines = Utils.findRequiredViewAsType(source, R.id.text_item_disciplines, "field 'textDisciplines'", TextView.class);
    // The flexbox is needed on its own because bindItem scans its children to decide whether the
    // discipline label shows.
    target.flexboxLayout = Utils.findRequiredViewAsType(source, R.id.flexboxLayout, "field 'flexboxLayout'", FlexboxLayout.class);
    target.radioTpPrice = Utils.findRequiredViewAsType(source, R.id.radio_tp_price, "field 'radioTpPrice'", MaterialRadioButton.class);
    target.radioCraftPrice = Utils.findRequiredViewAsType(source, R.id.radio_craft_price, "field 'radioCraftPrice'", MaterialRadioButton.class);
    target.priceTp = Utils.findRequiredViewAsType(source, R.id.price_tp, "field 'priceTp'", CurrencyView.class);
    target.priceCraft = Utils.findRequiredViewAsType(source, R.id.price_craft, "field 'priceCraft'", CurrencyView.class);
    // Each icon id must exist in the layout, even for disciplines an item never lists, or this
    // lookup throws.
    target.imgCraftingMysticForge = Utils.findRequiredViewAsType(source, R.id.img_crafting_mystic_forge, "field 'imgCraftingMysticForge'", ImageView.class);
    target.imgCraftingArmorsmith = Utils.findRequiredViewAsType(source, R.id.img_crafting_armorsmith, "field 'imgCraftingArmorsmith'", ImageView.class);
    target.imgCraftingArtificier = Utils.findRequiredViewAsType(source, R.id.img_crafting_artificier, "field 'imgCraftingArtificier'", ImageView.class);
    target.imgCraftingCook = Utils.findRequiredViewAsType(source, R.id.img_crafting_cook, "field 'imgCraftingCook'", ImageView.class);
    target.imgCraftingHuntsman = Utils.findRequiredViewAsType(source, R.id.img_crafting_huntsman, "field 'imgCraftingHuntsman'", ImageView.class);
    target.imgCraftingJeweler = Utils.findRequiredViewAsType(source, R.id.img_crafting_jeweler, "field 'imgCraftingJeweler'", ImageView.class);
    target.imgCraftingLeatherworker = Utils.findRequiredViewAsType(source, R.id.img_crafting_leatherworker, "field 'imgCraftingLeatherworker'", ImageView.class);
    target.imgCraftingScribe = Utils.findRequiredViewAsType(source, R.id.img_crafting_scribe, "field 'imgCraftingScribe'", ImageView.class);
    target.imgCraftingTailor = Utils.findRequiredViewAsType(source, R.id.img_crafting_tailor, "field 'imgCraftingTailor'", ImageView.class);
    target.imgCraftingWeaponsmith = Utils.findRequiredViewAsType(source, R.id.img_crafting_weaponsmith, "field 'imgCraftingWeaponsmith'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecipeTreeItemViewHolder target = this.target;
    // This check makes a second unbind call fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so the check above catches any repeated call.
    this.target = null;

    // Nulling each view field lets the views be released independently of the holder.
    target.itemProgressPercent = null;
    target.progressbar = null;
    target.itemAmount = null;
    target.textDisciplines = null;
    target.flexboxLayout = null;
    target.radioTpPrice = null;
    target.radioCraftPrice = null;
    target.priceTp = null;
    target.priceCraft = null;
    target.imgCraftingMysticForge = null;
    target.imgCraftingArmorsmith = null;
    target.imgCraftingArtificier = null;
    target.imgCraftingCook = null;
    target.imgCraftingHuntsman = null;
    target.imgCraftingJeweler = null;
    target.imgCraftingLeatherworker = null;
    target.imgCraftingScribe = null;
    target.imgCraftingTailor = null;
    target.imgCraftingWeaponsmith = null;

    // The parent clears its own fields last.
    super.unbind();
  }
}
