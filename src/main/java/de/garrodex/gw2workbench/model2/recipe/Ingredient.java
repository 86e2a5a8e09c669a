/*
 * Abstract accumulator for one item's requirements. Callers add amounts and craft prices piece by
 * piece, and the totals build up in the fields, starting from zero counts and an empty price.
 */
package de.garrodex.gw2workbench.model2.recipe;

import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.views.CurrencyView;

public abstract class Ingredient {
    protected final int itemId;
    protected int totalAmountRequired = 0;
    protected int amountRequired = 0;
    protected double progress = 0.0;
    /**
     * Starts as EMPTY_VALUE, meaning no craft price has been added yet.
     */
    protected long priceCraft = CurrencyView.EMPTY_VALUE;
    protected int craftCount = 0;
    private Item2 item = null;

    public Ingredient(int itemId) {
        this.itemId = itemId;
    }

    public void addAmountRequired(int amountRequired) {
        this.amountRequired += amountRequired;
    }

    /**
     * An EMPTY_VALUE price is ignored together with its count. The first real price replaces
     * EMPTY_VALUE with 0 before adding. For example, adding 500 for 2 crafts gives priceCraft 500
     * and craftCount 2, and a later 300 for 1 gives 800 and 3.
     */
    public void addCraftPrice(long craftPrice, final int craftCount) {
        if (craftPrice != CurrencyView.EMPTY_VALUE) {
            if (priceCraft == CurrencyView.EMPTY_VALUE) {
                this.priceCraft = 0;
            }
            priceCraft += craftPrice;
            this.craftCount += craftCount;
        }
    }

    public void addTotalAmountRequired(int totalAmountRequired) {
        this.totalAmountRequired += totalAmountRequired;
    }

    public int getAmountRequired() {
        return amountRequired;
    }

    public int getCraftCount() {
        return craftCount;
    }

    public Item2 getItem() {
        return item;
    }

    public long getPriceCraft() {
        return priceCraft;
    }

    public double getProgress() {
        return progress;
    }

    public int getTotalAmountRequired() {
        return totalAmountRequired;
    }

    public void setItem(Item2 item) {
        this.item = item;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }
}
