/*
 * Fills a flat-list row for a merchant-sourced ingredient with how much of the required amount is
 * done, a progress bar and percentage, an optional crafting price, and one price row per merchant
 * recipe with its multiplier. bindMerchantItem reads every value from the MerchantIngredient and
 * rebuilds the price rows on each call, so a recycled holder can be bound again. The view fields
 * are resolved by ButterKnife.bind in the constructor and must be in place before bindMerchantItem
 * runs.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.core.widget.TextViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.CraftingRecipe;
import de.garrodex.gw2workbench.model2.recipe.MerchantIngredient;
import de.garrodex.gw2workbench.views.CurrencyView;
import de.garrodex.gw2workbench.views.MerchantPriceLayout;

import java.util.List;
import java.util.Locale;

public class FlatListMerchantViewHolder extends RecipeTreeViewHolder {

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

    @BindView(R.id.text_craft_price)
    TextView textCraftPrice;

    @BindView(R.id.price_craft)
    CurrencyView priceCraft;

    public FlatListMerchantViewHolder(View itemView) {
        super(itemView);
        // Resolves every @BindView field from itemView; without this call the fields stay null and
        // the first bind throws.
        ButterKnife.bind(this, itemView);
    }

    public void bindMerchantItem(MerchantIngredient item, Context context) {
        int amountText = item.getTotalAmountRequired();
        // The shown count is the total minus what is still required. For example, a total of 10
        // with 4 still required gives 6 and 10, and the two match only when nothing remains
        // required.
        int amountCount = item.getTotalAmountRequired() - item.getAmountRequired();

        this.itemAmount.setText(context.getString(R.string.card_item_amount_text, amountCount, amountText));
        // Both branches set an appearance, so a recycled row loses the highlight once the counts
        // match again.
        if (amountCount != amountText) {
            TextViewCompat.setTextAppearance(this.itemAmount, R.style.AppTextAppearance_Body1_Highlighted);
        } else {
            TextViewCompat.setTextAppearance(this.itemAmount, R.style.AppTextAppearance_Body1);
        }

        // Progress is a percentage; the bar works in hundredths of a percent.
        this.progressbar.setMax(10000);
        double progress = item.getProgress();
        // For example, 42.57 percent becomes 4257 out of 10000, and the cast drops the rest.
        this.progressbar.setProgress((int) (progress * 100));

        String formattedProgress;
        // Only values strictly between 0 and 100 keep one decimal, so 42.57 shows as 42.6, while
        // 0, 100 and values outside that range show none.
        if (progress < 100d && progress > 0d) {
            formattedProgress = String.format(Locale.getDefault(), "%.1f", progress);
        } else {
            formattedProgress = String.format(Locale.getDefault(), "%.0f", progress);
        }

        this.itemProgressPercent.setText(context.getString(R.string.card_item_progress_text, formattedProgress));

        // EMPTY_VALUE marks a missing craft price, and the label and value are hidden together so
        // no bare label remains.
        boolean craftAvailable = item.getPriceCraft() != CurrencyView.EMPTY_VALUE;
        this.priceCraft.setVisibility(craftAvailable ? View.VISIBLE : View.GONE);
        this.textCraftPrice.setVisibility(craftAvailable ? View.VISIBLE : View.GONE);
        if (craftAvailable) {
            this.priceCraft.setValue(item.getPriceCraft());
        }

        List<Pair<CraftingRecipe, Integer>> currencies = item.getRequiredMerchantCounts();
        // The plural form follows the number of entries in the list, including entries the loop
        // later skips.
        this.textPrices.setText(context.getResources().getQuantityText(R.plurals.card_item_prices_text, currencies.size()));
        // Old price rows are removed first; otherwise a recycled row would keep the rows of its
        // previous ingredient next to the new ones.
        this.currencyContainer.removeAllViews();
        for (int i = 0; i < currencies.size(); i++) {
            CraftingRecipe craftingRecipe = currencies.get(i).first;
            Integer multiplier = currencies.get(i).second;

            // An entry with a null recipe or a null multiplier produces no row.
            if (multiplier == null || craftingRecipe == null) {
                continue;
            }

            MerchantPriceLayout priceLayout = new MerchantPriceLayout(context);
            // The row shows only a price, with no selection state.
            priceLayout.setCheckBoxVisible(false);
            this.currencyContainer.addView(priceLayout);
            priceLayout.setMerchantAndMultiplier(craftingRecipe, multiplier);
        }
    }
}
