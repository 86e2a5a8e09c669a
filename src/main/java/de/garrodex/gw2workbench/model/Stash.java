package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Stash {
	private long coins;
	private List<ItemCount> items;

	/**
	 * The list is stored as given, so the caller and this stash share the same list and entries.
	 */
	public Stash(long coins, List<ItemCount> items) {
		this.coins = coins;
		this.items = items;
	}

	public Stash(JSONObject o) {
		items = new ArrayList<>();
		
		if (o != null) {
			coins = o.optLong("coins");
			JSONArray itemsA = o.optJSONArray("items");
			if (itemsA != null) {
				for (int n=0; n<itemsA.length(); n++) {
					JSONObject i = itemsA.optJSONObject(n);
					if (i != null) {
						items.add(new ItemCount(i));
					}
				}
			}
		}
	}

	/**
	 * Searches the list of items to find an entry for the specified item id.
	 *
	 * @param source The list to search in.
	 * @param id The id used for comparison
	 *
	 * @return The index or -1 if not contained.
	 */
	private int indexOfItem(List<ItemCount> source, int id) {
		for(int n=0; n<source.size(); n++) {
			if (source.get(n).getItemId() == id) {
				return n;
			}
		} // forEach(item)

		return -1;
	}

	public long getCoins() {
		return coins;
	}

	public List<ItemCount> getItems() {
		return items;
	}

	/*
	 * Merges stacks of the same item and splits them into maxCount amounts.
	 * @return A new object containing the merged and split items and the original coins.
	 */
	public Stash splitStacks(int maxCount) {
		// Merge all items of the original by item id.
		List<ItemCount> newList = new ArrayList<>();
		for(int n=0; n<items.size(); n++) {
			ItemCount orig = items.get(n);
			int index = indexOfItem(newList, orig.getItemId());

			if (index >= 0) {
				ItemCount newEntry = newList.get(index);
				newEntry.setCount(newEntry.getCount() + orig.getCount());
			} else {
				newList.add(new ItemCount(orig.getItemId(), orig.getCount()));
			}
		} // foreach item

		// The size is re-read on every pass, so an inserted remainder is visited next and split
		// again: 600 with maxCount 250 becomes 250, 250, 100. maxCount must be at least 1, or the
		// loop never ends.
		for (int n=0; n<newList.size(); n++) {
			ItemCount orig = newList.get(n);
			if (orig.getCount() > maxCount) {
				int remainder = orig.getCount() - maxCount;
				orig.setCount(maxCount);
				newList.add(n+1, new ItemCount(orig.getItemId(), remainder));
			}
		}

		return new Stash(coins, newList);
	}
}
