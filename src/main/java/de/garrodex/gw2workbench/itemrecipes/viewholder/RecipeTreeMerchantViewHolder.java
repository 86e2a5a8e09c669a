/*
 * Shows a merchant node of the recipe tree with the amount, progress, an optional crafting price,
 * and one selectable price row per merchant recipe. bindCurrencies builds the rows and sends a row
 * click, with the row index, to MerchantClickListener. bindMerchantItem fills the amount, progress
 * and craft price. When a craft price exists, its radio button is checked and the row check boxes
 * are hidden, so no merchant row is shown as selected while crafting is.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.radiobutton.MaterialRadioButton;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.CraftingRecipe;
import de.garrodex.gw2workbench.itemrecipes.RecipeTreeAdapter;
import de.garrodex.gw2workbench.model2.recipe.MerchantNode;
import de.garrodex.gw2workbench.views.CurrencyView;
import de.garrodex.gw2workbench.views.MerchantPriceLayout;

import java.util.List;
import java.util.Locale;

public class RecipeTreeMerchantViewHolder extends ExpandableRecipeTreeViewHolder {

    @BindView(R.id.item_amount)
    TextView itemAmount;

    @BindView(R.id.item_progress_percent)
    TextView itemProgressPercent;

    @BindView(R.id.item_progress)
    ProgressBar progressbar;

    @BindView(R.id.currency_container)
    LinearLayout currencyContainer;

    @BindView(R.id.text_prices)
    TextView textPrices;

    @BindView(R.id.radio_craft_price)
    MaterialRadioButton radioCraftPrice;

    @BindView(R.id.price_craft)
    CurrencyView priceCraft;

    public RecipeTreeMerchantViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * The order of merchantList defines the positions passed to the click listener.
     */
    public void bindCurrencies(List<CraftingRecipe> merchantList, MerchantNode merchant, RecipeTreeAdapter.MerchantClickListener merchantClickListener, Context context) {
        this.textPrices.setText(context.getResources().getQuantityText(R.plurals.card_item_prices_text, merchantList.size()));
        // Rows are rebuilt on every call, so a recycled holder keeps none from an earlier node.
        this.currencyContainer.removeAllViews();
        for (int i = 0; i < merchantList.size(); i++) {
            CraftingRecipe recipe = merchantList.get(i);
            MerchantPriceLayout priceLayout = new MerchantPriceLayout(context);
            // Check boxes appear only when there is no craft price.
            priceLayout.setCheckBoxVisible(merchant.getPriceCraft() == CurrencyView.EMPTY_VALUE);
            this.currencyContainer.addView(priceLayout);

            // Only the row at the active index is checked, and only while no craft price exists;
            // every other row is set unchecked explicitly.
            if (i == merchant.getActiveIndex() && merchant.getPriceCraft() == CurrencyView.EMPTY_VALUE) {
                priceLayout.setChecked(true);
            } else {
                priceLayout.setChecked(false);
            }

            // The lambda needs an effectively final copy of the loop index.
            int position = i;
            // The multiplier is the number of recipe runs needed. For example, 7 required with 5
            // output per run gives ceil(1.4), which is 2.
            priceLayout.setMerchantAndMultiplier(recipe, (int) Math.ceil((double) merchant.getAmountRequired() / recipe.getOutputItemCount()));
            // A click passes the node and this row's index to the adapter's listener.
            priceLayout.setRadioOnCLickListener(
                    v -> merchantClickListener.onMerchantClick(merchant, position));
        }
    }

    public void bindMerchantItem(MerchantNode merchant, Context context) {
        int amountText = merchant.getTotalAmountRequired();
        // For example, a total of 8 with 2 still required displays 6 and 8.
        int amountCount = merchant.getTotalAmountRequired() - merchant.getAmountRequired();

        this.itemAmount.setText(context.getString(R.string.card_item_amount_text, amountCount, amountText));
        if (amountCount != amountText) {
            this.itemAmount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondary));
        }

        // Progress is a percentage; the bar works in hundredths of a percent.
        this.progressbar.setMax(10000);
        double progress = merchant.getProgress();
        // For example, 50.5 percent becomes 5050 out of 10000.
        this.progressbar.setProgress((int) (progress * 100));

        String formattedProgress;
        // Values strictly between 0 and 100 keep one decimal; 0 and 100 show as whole numbers.
        if (progress < 100d && progress > 0d) {
            formattedProgress = String.format(Locale.getDefault(), "%.1f", progress);
        } else {
            formattedProgress = String.format(Locale.getDefault(), "%.0f", progress);
        }

        this.itemProgressPercent.setText(context.getString(R.string.card_item_progress_text, formattedProgress));

        // EMPTY_VALUE marks a missing craft price, so the price and its radio button are hidden
        // together.
        boolean craftAvailable = merchant.getPriceCraft() != CurrencyView.EMPTY_VALUE;
        this.priceCraft.setVisibility(craftAvailable ? View.VISIBLE : View.GONE);
        this.radioCraftPrice.setVisibility(craftAvailable ? View.VISIBLE : View.GONE);
        if (craftAvailable) {
            this.priceCraft.setValue(merchant.getPriceCraft());
        }

        // The craft radio button is checked exactly when a craft price exists, matching the hidden
        // row check boxes in bindCurrencies.
        radioCraftPrice.setChecked(craftAvailable);
    }
}
