/*
 * Attaches the views of FlatListItemViewHolder to its fields and clears them again, on top of the
 * parent binding's views. The constructor looks up every view once, and unbind nulls the same
 * fields so the holder no longer references the row's views.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class FlatListItemViewHolder_ViewBinding extends RecipeTreeViewHolder_ViewBinding {
  private FlatListItemViewHolder target8;

  /**
   * super runs first, so the parent binding's views are set before this class's fields.
   */
  public FlatListItemViewHolder_ViewBinding(FlatListItemViewHolder target, View source) {
    super(target, source);

    this.target8 = target;

    // Each lookup throws when the layout lacks the id or holds a view of another type; the quoted
    // string names the field in that message.
    target.itemProgressPercent = Utils.findRequiredViewAsType(source, R.id.item_progress_percent, "field 'itemProgressPercent'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'progressbar'", ProgressBar.class);
    target.itemAmount = Utils.findRequiredViewAsType(source, R.id.item_amount, "field 'itemAmount'", TextView.class);
    target.textDisciplines = Utils.findRequiredViewAsType(source, R.id.text_item_disciplines, "field 'textDisciplines'", TextView.class);
    target.flexboxLayout = Utils.findRequiredViewAsType(source, R.id.flexboxLayout, "field 'flexboxLayout'", FlexboxLayout.class);
    target.textTpPrice = Utils.findRequiredViewAsType(source, R.id.text_tp_price, "field 'textTpPrice'", TextView.class);
    target.textTpAmount = Utils.findRequiredViewAsType(source, R.id.text_tp_amount, "field 'textTpAmount'", TextView.class);
    target.textCraftPrice = Utils.findRequiredViewAsType(source, R.id.text_craft_price, "field 'textCraftPrice'", TextView.class);
    target.textCraftAmount = Utils.findRequiredViewAsType(source, R.id.text_craft_amount, "field 'textCraftAmount'", TextView.class);
    target.priceTp = Utils.findRequiredViewAsType(source, R.id.price_tp, "field 'priceTp'", CurrencyView.class);
    target.priceCraft = Utils.findRequiredViewAsType(source, R.id.price_craft, "field 'priceCraft'", CurrencyView.class);
    // The ten discipline icons, each matched to the image field of the same name on the holder.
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
    // target8 is the only record of the bound holder, so a second unbind finds it null and throws.
    FlatListItemViewHolder target = this.target8;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target8 = null;

    // Every field set in the constructor is cleared here, in the same order, before the parent
    // clears its own.
    target.itemProgressPercent = null;
    target.progressbar = null;
    target.itemAmount = null;
    target.textDisciplines = null;
    target.flexboxLayout = null;
    target.textTpPrice = null;
    target.textTpAmount = null;
    target.textCraftPrice = null;
    target.textCraftAmount = null;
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

    // Parent fields are released last, the reverse of the constructor, which binds them first.
    super.unbind();
  }
}
