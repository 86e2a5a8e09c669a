/*
 * Reads one equipped item from JSON: its item id, its slot and the non-zero infusion ids.
 * getInfusionTotal adds up the GameUtils lookup value of each infusion.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import de.garrodex.gw2workbench.helper.GameUtils;

public class EquippedItem {
	private int itemId;
	private String slot;
	private List<Integer> infusionIds = new ArrayList<>();

	public EquippedItem(JSONObject o) {
		// A null object leaves itemId at 0, slot null and the infusion list empty.
		if (o != null) {
			itemId = o.optInt("id", 0);
			slot = o.optString("slot", "");

			JSONArray confusArray = o.optJSONArray("infusions");
			if (confusArray != null) {
				for (int n=0; n<confusArray.length(); n++) {
					int id = confusArray.optInt(n, 0);
					// Entries that are missing or not numbers read as 0 and are dropped, so they
					// never reach the lookup.
					if (id != 0) {
						infusionIds.add(id);
					}
				}
			}
		}
	}

	/**
	 * Computes the sum of all infusions.
	 * @return The summed value of all infusions.
	 */
	public int getInfusionTotal() {
		// Two infusion ids a and b give lookupId(a) + lookupId(b). With no infusions the result is
		// 0.
		int total = 0;
		for (int n=0; n<infusionIds.size(); n++) {
			total += GameUtils.lookupId(infusionIds.get(n));
		}
		return total;
	}

	public int getItemId() {
		return itemId;
	}

	public String getSlot() {
		return slot;
	}
}
