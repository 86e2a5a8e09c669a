/*
 * Immutable pairing of an Item2 with a count; the count is not checked against any range.
 */
package de.garrodex.gw2workbench.model2;

import de.garrodex.gw2workbench.model.Item2;

public class ItemCount {
	private final Item2 item;
	private final int count;

	public ItemCount(Item2 item, int count) {
		this.item = item;
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public Item2 getItem() {
		return item;
	}
}
