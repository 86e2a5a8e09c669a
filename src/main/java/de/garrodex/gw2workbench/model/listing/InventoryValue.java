/*
 * Immutable pairing of a list of item counts with a coin amount. The constructor keeps the list
 * reference as passed, so later changes by its owner show through getItems.
 */
package de.garrodex.gw2workbench.model.listing;

import de.garrodex.gw2workbench.model2.ItemCount;

import java.util.List;

public class InventoryValue {

    private final List<ItemCount> items;
    private final long coins;

    public InventoryValue(List<ItemCount> items, long coins) {
        this.items = items;
        this.coins = coins;
    }

    public long getCoins() {
        return coins;
    }

    public List<ItemCount> getItems() {
        return items;
    }
}
