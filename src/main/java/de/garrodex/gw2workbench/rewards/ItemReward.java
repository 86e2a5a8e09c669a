/*
 * Reward wrapping one Item2, labelled Item. Unlike ItemEntry it has no count, but it inherits the
 * done flag.
 */
package de.garrodex.gw2workbench.rewards;

import de.garrodex.gw2workbench.model.Item2;

public class ItemReward extends Reward {
    private final Item2 item;

    public ItemReward(Item2 item) {
        this.item = item;
    }

    @Override
    public String typeName() {
        return "Item";
    }

    public Item2 getItem() {
        return item;
    }
}
