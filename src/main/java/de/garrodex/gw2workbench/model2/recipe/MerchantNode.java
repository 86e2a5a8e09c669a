/*
 * Recipe tree node of type merchant. It keeps a list of alternative merchant recipes and an active
 * index, and the node's output count follows the selected merchant.
 */
package de.garrodex.gw2workbench.model2.recipe;

import com.google.gson.annotations.SerializedName;

import de.garrodex.gw2workbench.model.CraftingRecipe;

import java.util.List;

public class MerchantNode extends RecipeNode implements SubEntryHolder {
    @SerializedName("subEntries")
    private List<RecipeNode> subEntries;

    @SerializedName("merchants")
    private List<CraftingRecipe> merchants;

    @SerializedName("activeIndex")
    private int activeMerchant;

    public MerchantNode(int itemId, int totalAmountRequired, final int amountPerParentRecipe, List<RecipeNode> subEntries, List<CraftingRecipe> merchants, int activeMerchant) {
        // Reads the output count from the merchant at activeMerchant, so here the list must be
        // non-empty and the index must be in range.
        super(RecipeNode.TYPE_MERCHANT, itemId, merchants.get(activeMerchant).getOutputItemCount(), totalAmountRequired, amountPerParentRecipe);
        this.merchants = merchants;
        this.activeMerchant = activeMerchant;
        this.subEntries = subEntries;
    }

    @Override
    public List<RecipeNode> getSubEntries() {
        return subEntries;
    }

    public CraftingRecipe getMerchant() {
        // An index at or past the end is replaced by 0 and stored, so the first merchant is
        // returned.
        if (activeMerchant < merchants.size()) {
            return merchants.get(activeMerchant);
        } else {
            activeMerchant = 0;
            return merchants.get(0);
        }
    }

    public int getActiveIndex() {
        return activeMerchant;
    }

    public List<CraftingRecipe> getMerchants() {
        return merchants;
    }

    public void setActiveIndex(int activeMerchant) {
        this.activeMerchant = activeMerchant;
        // Updates outputItemCount along with the index, so RecipeNode.getOutputItemCount matches
        // the newly chosen merchant.
        this.outputItemCount = merchants.get(activeMerchant).getOutputItemCount();
    }

    public void setSubEntries(List<RecipeNode> subEntries) {
        this.subEntries = subEntries;
    }
}
