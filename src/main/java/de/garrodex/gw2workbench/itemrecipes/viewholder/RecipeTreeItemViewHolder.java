/*
 * Shows a crafted item in the recipe tree with the done-versus-total amount, one icon per crafting
 * discipline the item lists, progress, trading post and crafting prices, and two radio buttons
 * that choose between buying and crafting. bindItem reads everything from the ItemNode and reports
 * a radio choice through the adapter's ItemExpandListener, passing true for buying and false for
 * crafting. Each bind replaces the radio listeners, so a recycled holder reports for the item it
 * currently shows.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.radiobutton.MaterialRadioButton;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.itemrecipes.RecipeTreeAdapter;
import de.garrodex.gw2workbench.model2.recipe.ItemNode;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.Locale;

public class RecipeTreeItemViewHolder extends ExpandableRecipeTreeViewHolder {

    @BindView(R.id.item_progress)
    ProgressBar progressbar;

    @BindView(R.id.item_progress_percent)
    TextView itemProgressPercent;

    @BindView(R.id.item_amount)
    TextView itemAmount;

    @BindView(R.id.text_item_disciplines)
    TextView textDisciplines;

    @BindView(R.id.flexboxLayout)
    FlexboxLayout flexboxLayout;

    @BindView(R.id.radio_tp_price)
    MaterialRadioButton radioTpPrice;

    @BindView(R.id.radio_craft_price)
    MaterialRadioButton radioCraftPrice;

    @BindView(R.id.price_tp)
    CurrencyView priceTp;

    @BindView(R.id.price_craft)
    CurrencyView priceCraft;

    @BindView(R.id.img_crafting_mystic_forge)
    ImageView imgCraftingMysticForge;

    @BindView(R.id.img_crafting_armorsmith)
    ImageView imgCraftingArmorsmith;

    @BindView(R.id.img_crafting_artificier)
    ImageView imgCraftingArtificier;

    @BindView(R.id.img_crafting_cook)
    ImageView imgCraftingCook;

    @BindView(R.id.img_crafting_huntsman)
    ImageView imgCraftingHuntsman;

    @BindView(R.id.img_crafting_jeweler)
    ImageView imgCraftingJeweler;

    @BindView(R.id.img_crafting_leatherworker)
    ImageView imgCraftingLeatherworker;

    @BindView(R.id.img_crafting_scribe)
    ImageView imgCraftingScribe;

    @BindView(R.id.img_crafting_tailor)
    ImageView imgCraftingTailor;

    @BindView(R.id.img_crafting_weaponsmith)
    ImageView imgCraftingWeaponsmith;

    public RecipeTreeItemViewHolder(View itemView) {
        super(itemView);
        // Resolves all @BindView fields; bindItem needs them.
        ButterKnife.bind(this, itemView);
    }

    public void bindItem(ItemNode item, RecipeTreeAdapter.ItemExpandListener expandListener, Context context) {

        int amountText = item.getTotalAmountRequired();
        // For example, a total of 20 with 5 still required displays 15 and 20, and the secondary
        // color marks that the two differ.
        int amountCount = item.getTotalAmountRequired() - item.getAmountRequired();

        this.itemAmount.setText(context.getString(R.string.card_item_amount_text, amountCount, amountText));
        if (amountCount != amountText) {
            this.itemAmount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondary));
        }

        // The plural text is chosen by the number of discipline entries.
        textDisciplines.setText(context.getResources().getQuantityText(R.plurals.card_item_disciplines_text, item.getDisciplines().size()));

        // Each icon appears only when the list contains that exact string, and the match is
        // case-sensitive. For example, "Chef" drives the cook icon and "Artificer" drives the
        // artificier icon.
        this.imgCraftingMysticForge.setVisibility(item.getDisciplines().contains("Mystic Forge") ? View.VISIBLE : View.GONE);
        this.imgCraftingArmorsmith.setVisibility(item.getDisciplines().contains("Armorsmith") ? View.VISIBLE : View.GONE);
        this.imgCraftingArtificier.setVisibility(item.getDisciplines().contains("Artificer") ? View.VISIBLE : View.GONE);
        this.imgCraftingCook.setVisibility(item.getDisciplines().contains("Chef") ? View.VISIBLE : View.GONE);
        this.imgCraftingHuntsman.setVisibility(item.getDisciplines().contains("Huntsman") ? View.VISIBLE : View.GONE);
        this.imgCraftingJeweler.setVisibility(item.getDisciplines().contains("Jeweler") ? View.VISIBLE : View.GONE);
        this.imgCraftingLeatherworker.setVisibility(item.getDisciplines().contains("Leatherworker") ? View.VISIBLE : View.GONE);
        this.imgCraftingScribe.setVisibility(item.getDisciplines().contains("Scribe") ? View.VISIBLE : View.GONE);
        this.imgCraftingTailor.setVisibility(item.getDisciplines().contains("Tailor") ? View.VISIBLE : View.GONE);
        this.imgCraftingWeaponsmith.setVisibility(item.getDisciplines().contains("Weaponsmith") ? View.VISIBLE : View.GONE);

        boolean anyDisciplineVisible = false;
        // Scans the flexbox children and stops at the first visible one.
        for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
            View child = flexboxLayout.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                anyDisciplineVisible = true;
                break;
            }
        }
        // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
        // when no icon is visible.
        this.textDisciplines.setVisibility(anyDisciplineVisible ? View.VISIBLE : View.INVISIBLE);

        // Progress is a percentage; the bar works in hundredths of a percent.
        this.progressbar.setMax(10000);
        double progress = item.getProgress();
        // For example, 42.57 percent becomes 4257 out of 10000, with the remainder truncated.
        this.progressbar.setProgress((int) (progress * 100));

        String formattedProgress;
        // Partial progress shows one decimal, so 42.57 shows as 42.6. Exactly 0 or 100 shows as a
        // whole number.
        if (progress < 100d && progress > 0d) {
            formattedProgress = String.format(Locale.getDefault(), "%.1f", progress);
        } else {
            formattedProgress = String.format(Locale.getDefault(), "%.0f", progress);
        }

        this.itemProgressPercent.setText(context.getString(R.string.card_item_progress_text, formattedProgress));

        // EMPTY_VALUE means no price. The price and its radio button are hidden together, so no
        // choice points at a missing price.
        boolean tpAvailable = item.getPriceTp() != CurrencyView.EMPTY_VALUE;
        this.priceTp.setVisibility(tpAvailable ? View.VISIBLE : View.GONE);
        this.radioTpPrice.setVisibility(tpAvailable ? View.VISIBLE : View.GONE);

        boolean craftAvailable = item.getPriceCraft() != CurrencyView.EMPTY_VALUE;
        this.priceCraft.setVisibility(craftAvailable ? View.VISIBLE : View.GONE);
        this.radioCraftPrice.setVisibility(craftAvailable ? View.VISIBLE : View.GONE);

        // A value is set only when a price exists; hidden views keep whatever they showed before.
        if (tpAvailable) {
            this.priceTp.setValue(item.getPriceTp());
        }

        if (craftAvailable) {
            this.priceCraft.setValue(item.getPriceCraft());
        }

        // Exactly one radio button is checked: the trading post one when the item is bought, the
        // craft one otherwise. setChecked does not fire the click listeners attached below.
        radioTpPrice.setChecked(item.isBuyItem());
        radioCraftPrice.setChecked(!item.isBuyItem());

        radioTpPrice.setOnClickListener(view -> {
            // A click on a radio button leaves it checked, so a click reports that the item should
            // be bought.
            if (((MaterialRadioButton) view).isChecked()) {
                expandListener.onItemExpanded(item, true);
            }
        });

        radioCraftPrice.setOnClickListener(view -> {
            // Reports crafting the item by passing false.
            if (((MaterialRadioButton) view).isChecked()) {
                expandListener.onItemExpanded(item, false);
            }
        });
    }
}
