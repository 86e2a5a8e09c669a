/*
 * Sums how many units of one item each alternative merchant must supply. MerchantNode entries are
 * added one at a time, and getRequiredMerchantCounts then turns each sum into a purchase count.
 */
package de.garrodex.gw2workbench.model2.recipe;

import de.garrodex.gw2workbench.model.CraftingRecipe;

import java.util.ArrayList;
import java.util.List;

public class MerchantIngredient extends Ingredient {
    private final List<CraftingRecipe> aggregatedMerchants = new ArrayList<>();
    private final int[] quantities;

    /**
     * Wraps each merchant in a new CraftingRecipe built with the argument 1. The list order is
     * kept, so the indexes match a MerchantNode's active index.
     */
    public MerchantIngredient(List<CraftingRecipe> merchants, int itemId) {
        super(itemId);
        for (int i = 0; i < merchants.size(); i++) {
            aggregatedMerchants.add(new CraftingRecipe(merchants.get(i), 1));
        }
        quantities = new int[aggregatedMerchants.size()];
        // -1 marks merchants that were never requested
        for (int i = 0; i < quantities.length; i++) {
            quantities[i] = -1;
        }
    }

    public void addEntry(MerchantNode requestingMerchant) {
        final int activeIndex = requestingMerchant.getActiveIndex();
        // Entries for another item id, or with an index outside the merchant list, are ignored.
        // The first accepted entry lifts -1 to 0 before adding.
        if (requestingMerchant.getItemId() == itemId && activeIndex < quantities.length && activeIndex >= 0) {
            if (quantities[activeIndex] < 0) {
                quantities[activeIndex] = 0;
            }
            quantities[activeIndex] = quantities[activeIndex] + requestingMerchant.getAmountRequired();
        }
    }

    public List<androidx.core.util.Pair<CraftingRecipe, Integer>> getRequiredMerchantCounts() {
        List<androidx.core.util.Pair<CraftingRecipe, Integer>> result = new ArrayList<>();
        for (int i = 0; i < aggregatedMerchants.size(); i++) {
            if (quantities[i] >= 0) {
                // Merchants never requested are skipped. Each other merchant gets its summed
                // amount divided by its output count, rounded up, so 7 units at 3 per purchase
                // gives 3.
                result.add(new androidx.core.util.Pair<>(aggregatedMerchants.get(i), (int) Math.ceil((double) quantities[i] / aggregatedMerchants.get(i).getOutputItemCount())));
            }
        }
        return result;
    }
}
