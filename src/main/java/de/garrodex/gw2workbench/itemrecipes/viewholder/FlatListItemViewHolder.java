/*
 * Binds a trading-post ingredient row of a flat list: an amount counter, crafting discipline icons
 * under a heading, a progress bar with a percentage, and optional trading-post and crafting prices
 * with counts. bindItem sets visibility on every view each time it is called, so a recycled holder
 * carries nothing over from its previous row except the text inside price views that stay hidden.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model2.recipe.TradingPostIngredient;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.Locale;

public class FlatListItemViewHolder extends RecipeTreeViewHolder {

    @BindView(R.id.item_progress_percent) TextView itemProgressPercent;
    @BindView(R.id.item_progress) ProgressBar progressbar;
    @BindView(R.id.item_amount) TextView itemAmount;
    @BindView(R.id.text_item_disciplines) TextView textDisciplines;
    @BindView(R.id.flexboxLayout) FlexboxLayout flexboxLayout;
    @BindView(R.id.text_tp_price) TextView textTpPrice;
    @BindView(R.id.text_tp_amount) TextView textTpAmount;

    /**
     * The craft and trading-post groups each have a price label, an amount text and a
     * CurrencyView, which are shown or hidden together.
     */
    @BindView(R.id.text_craft_price) TextView textCraftPrice;
    @BindView(R.id.text_craft_amount) TextView textCraftAmount;
    @BindView(R.id.price_tp) CurrencyView priceTp;
    @BindView(R.id.price_craft) CurrencyView priceCraft;

    /**
     * One icon per discipline, each matched below against an exact string in the item's discipline
     * list.
     */
    @BindView(R.id.img_crafting_mystic_forge) ImageView imgCraftingMysticForge;
    @BindView(R.id.img_crafting_armorsmith) ImageView imgCraftingArmorsmith;
    @BindView(R.id.img_crafting_artificier) ImageView imgCraftingArtificier;
    @BindView(R.id.img_crafting_cook) ImageView imgCraftingCook;
    @BindView(R.id.img_crafting_huntsman) ImageView imgCraftingHuntsman;
    @BindView(R.id.img_crafting_jeweler) ImageView imgCraftingJeweler;
    @BindView(R.id.img_crafting_leatherworker) ImageView imgCraftingLeatherworker;
    @BindView(R.id.img_crafting_scribe) ImageView imgCraftingScribe;
    @BindView(R.id.img_crafting_tailor) ImageView imgCraftingTailor;
    @BindView(R.id.img_crafting_weaponsmith) ImageView imgCraftingWeaponsmith;


    public FlatListItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    public void bindItem(TradingPostIngredient item, Context context) {
        int totalAmount = item.getTotalAmountRequired();
        // Same counter as the achievement row: the total minus getAmountRequired, so a total of 5
        // with 2 required shows 3 of 5.
        int requiredAmount = item.getTotalAmountRequired() - item.getAmountRequired();

        itemAmount.setText(context.getString(R.string.card_item_amount_text, requiredAmount, totalAmount));

        // setup disciplines
        textDisciplines.setText(context.getResources().getQuantityText(R.plurals.card_item_disciplines_text,
                item.getDisciplines().size()));
        // The heading's plural form follows the list size. Each icon is then shown only when its
        // exact name is in the list; contains is case-sensitive, and "Chef" drives the cook icon.
        imgCraftingMysticForge.setVisibility(item.getDisciplines().contains("Mystic Forge") ?
                View.VISIBLE : View.GONE);
        imgCraftingArmorsmith.setVisibility(item.getDisciplines().contains("Armorsmith") ?
                View.VISIBLE : View.GONE);
        imgCraftingArtificier.setVisibility(item.getDisciplines().contains("Artificer") ?
                View.VISIBLE : View.GONE);
        imgCraftingCook.setVisibility(item.getDisciplines().contains("Chef") ?
                View.VISIBLE : View.GONE);
        imgCraftingHuntsman.setVisibility(item.getDisciplines().contains("Huntsman") ?
                View.VISIBLE : View.GONE);
        imgCraftingJeweler.setVisibility(item.getDisciplines().contains("Jeweler") ?
                View.VISIBLE : View.GONE);
        imgCraftingLeatherworker.setVisibility(item.getDisciplines().contains("Leatherworker") ?
                View.VISIBLE : View.GONE);
        imgCraftingScribe.setVisibility(item.getDisciplines().contains("Scribe") ?
                View.VISIBLE : View.GONE);
        imgCraftingTailor.setVisibility(item.getDisciplines().contains("Tailor") ?
                View.VISIBLE : View.GONE);
        imgCraftingWeaponsmith.setVisibility(item.getDisciplines().contains("Weaponsmith") ?
                View.VISIBLE : View.GONE);

        // The heading stays visible only if at least one child of the flexbox is visible.
        // INVISIBLE rather than GONE keeps its space in the layout, so an empty discipline list,
        // or names matching no icon, hide the text without shifting the row.
        boolean anyVisible = false;
        for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
            if (flexboxLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                anyVisible = true;
                break;
            }
        }
        textDisciplines.setVisibility(anyVisible ? View.VISIBLE : View.INVISIBLE);

        // setup item progress
        progressbar.setMax(10000);
        // Same scale as the achievement row: 10000 steps, progress multiplied by 100, and one
        // decimal only strictly between 0 and 100.
        double progress = item.getProgress();
        progressbar.setProgress((int)(progress * 100));
        String p;
        if (progress < 100 && progress > 0) {
            p = String.format(Locale.getDefault(), "%.1f", progress);
        } else {
            p = String.format(Locale.getDefault(), "%.0f", progress);
        }
        itemProgressPercent.setText(context.getString(R.string.card_item_progress_text, p));


        // setup Trading Post Price and amount
        boolean showTp = item.getTpPrice() != CurrencyView.EMPTY_VALUE;
        // A price equal to CurrencyView.EMPTY_VALUE hides that group's price, label and amount
        // views with GONE.
        priceTp.setVisibility(showTp ? View.VISIBLE : View.GONE);
        textTpPrice.setVisibility(showTp ? View.VISIBLE : View.GONE);
        textTpAmount.setVisibility(showTp ? View.VISIBLE : View.GONE);

        // setup Craft Price and amount
        boolean showCraft = item.getPriceCraft() != CurrencyView.EMPTY_VALUE;
        priceCraft.setVisibility(showCraft ? View.VISIBLE : View.GONE);
        textCraftPrice.setVisibility(showCraft ? View.VISIBLE : View.GONE);
        textCraftAmount.setVisibility(showCraft ? View.VISIBLE : View.GONE);


        // update price and amount text
        if (showTp) {
            // Values and counts are written only for shown groups; a hidden group keeps whatever
            // text it had before.
            priceTp.setValue(item.getTpPrice());
            textTpAmount.setText(context.getString(R.string.itemrecipe_list_text_amount,
                    item.getTpCount()));
        }
        if (showCraft) {
            priceCraft.setValue(item.getPriceCraft());
            textCraftAmount.setText(context.getString(R.string.itemrecipe_list_text_amount,
                    item.getCraftCount()));
        }
    }
}
