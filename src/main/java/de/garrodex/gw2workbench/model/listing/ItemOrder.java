/*
 * Pairs an Item2 with a TradingPostOrder so both travel together as one value; both fields are
 * final and set once in the constructor, without null checks.
 */
package de.garrodex.gw2workbench.model.listing;

import de.garrodex.gw2workbench.model.TradingPostOrder;
import de.garrodex.gw2workbench.model.Item2;

public class ItemOrder {

    private final Item2 item;
    private final TradingPostOrder order;

    public ItemOrder(Item2 item, TradingPostOrder order) {
        this.item = item;
        this.order = order;
    }

    public Item2 getItem() {
        return item;
    }

    public TradingPostOrder getOrder() {
        return order;
    }
}
