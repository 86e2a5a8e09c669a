/*
 * Recipe tree node of type item that carries crafting disciplines, child nodes and trading-post
 * prices. The prices and the buy flag are filled in after construction through setters, and all of
 * them map to the JSON keys shown.
 */
package de.garrodex.gw2workbench.model2.recipe;

import com.google.gson.annotations.SerializedName;

import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.List;

public class ItemNode extends RecipeNode implements SubEntryHolder {
    @SerializedName("subEntries")
    private List<RecipeNode> subEntries;
    @SerializedName("disciplines")
    private final List<String> disciplines;
    /**
     * Both trading-post prices start as EMPTY_VALUE, so a node whose price was never set reads as
     * having none rather than zero.
     */
    @SerializedName("priceTp")
    private long priceTp = CurrencyView.EMPTY_VALUE;
    @SerializedName("priceTpTotal")
    private long totalPriceTp = CurrencyView.EMPTY_VALUE;
    /**
     * False by default, and only setBuyItem changes it.
     */
    @SerializedName("buyItem")
    private boolean buyItem = false;

    /**
     * RecipeNode stores amountRequired as the total, and the remaining amount stays 0 until reset
     * or setAmountRequired.
     */
    public ItemNode(int itemId, List<String> disciplines, double outputItemCount, int amountRequired, final int amountPerRecipe, List<RecipeNode> subEntries) {
        super(RecipeNode.TYPE_ITEM_ENTRY, itemId, outputItemCount, amountRequired, amountPerRecipe);
        this.subEntries = subEntries;
        this.disciplines = disciplines;
    }

    @Override
    public List<RecipeNode> getSubEntries() {
        return this.subEntries;
    }

    public List<String> getDisciplines() {
        return disciplines;
    }

    public long getPriceTp() {
        return priceTp;
    }

    public long getTotalPriceTp() {
        return totalPriceTp;
    }

    public boolean isBuyItem() {
        return buyItem;
    }

    public void setBuyItem(boolean buyItem) {
        this.buyItem = buyItem;
    }

    public void setPriceTp(long priceTp) {
        this.priceTp = priceTp;
    }

    public void setTotalPriceTp(long totalPriceTp) {
        this.totalPriceTp = totalPriceTp;
    }
}
