/*
 * Account entry pairing an Item2 with a count, both fixed at construction. typeName labels it
 * Item, the same label ItemReward uses.
 */
package de.garrodex.gw2workbench.rewards;

import de.garrodex.gw2workbench.model.Item2;

public class ItemEntry extends AccountEntry {
    private final Item2 item;
    private final int count;

    public ItemEntry(Item2 item, int count) {
        this.item = item;
        this.count = count;
    }

    @Override
    public String typeName() {
        return "Item";
    }

    public int getCount() {
        return count;
    }

    public Item2 getItem() {
        return item;
    }
}
