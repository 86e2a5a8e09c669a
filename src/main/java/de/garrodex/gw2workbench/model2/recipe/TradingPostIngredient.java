/*
 * Ingredient that also sums trading-post prices and counts, and keeps the disciplines passed in.
 */
package de.garrodex.gw2workbench.model2.recipe;

import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.List;

public class TradingPostIngredient extends Ingredient {
    private int tpCount;
    private long tpPrice = CurrencyView.EMPTY_VALUE;
    private final List<String> disciplines;

    public TradingPostIngredient(int itemId, List<String> disciplines) {
        super(itemId);
        this.disciplines = disciplines;
    }

    /**
     * Follows the same rule as addCraftPrice. An EMPTY_VALUE price is ignored together with its
     * count, and the first real price starts tpPrice from 0 instead of EMPTY_VALUE.
     */
    public void addTradingPostPrice(long priceTP, final int tpCount) {
        if (priceTP != CurrencyView.EMPTY_VALUE) {
            if (tpPrice == CurrencyView.EMPTY_VALUE) {
                this.tpPrice = 0;
            }
            tpPrice += priceTP;
            this.tpCount += tpCount;
        }
    }

    public List<String> getDisciplines() {
        return disciplines;
    }

    public int getTpCount() {
        return tpCount;
    }

    public long getTpPrice() {
        return tpPrice;
    }
}
