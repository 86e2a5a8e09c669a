/*
 * Represents a recipe's cost as a list of wallet entries, plus how many items one craft produces.
 * It is built either from JSON or by scaling an existing recipe for repeated crafts. The Gson
 * names tie the fields to the keys used when Gson serializes the object, while the JSON
 * constructor reads its own keys. getCoinPrice totals only the coin entries.
 */
package de.garrodex.gw2workbench.model;

import com.google.gson.annotations.SerializedName;

import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CraftingRecipe {
    /**
     * Price entries of the recipe.
     */
    @SerializedName("price")
    private final List<WalletEntry> priceList = new ArrayList<>();

    /**
     * Number of items one craft yields. The scaling constructor copies it unchanged.
     */
    @SerializedName("outputCount")
    private int outputItemCount;

    public CraftingRecipe(JSONObject jsonObject) {
        // A null object leaves an empty price list and an output count of 0.
        if (jsonObject == null)
            return;
        JSONArray priceArray = jsonObject.optJSONArray("price");
        if (priceArray != null) {
            for (int i = 0; i < priceArray.length(); i++) {
                JSONObject entryObject = priceArray.optJSONObject(i);
                if (entryObject != null) {
                    priceList.add(new WalletEntry(entryObject));
                }
            }
        }
        // Defaults to 1 when output_item_count is absent or not a number.
        outputItemCount = jsonObject.optInt("output_item_count", 1);
    }

    /**
     * get Copy of the CraftingRecipe with all price values multiplied and the same output item count.
     * @param multiplier How often the crafting process was repeated
     */
    public CraftingRecipe(CraftingRecipe craftingRecipe, int multiplier) {
        // Only the price values are multiplied; the output count stays the same. For example, a
        // 3-coin entry with multiplier 4 becomes 12 in the copy.
        this.outputItemCount = craftingRecipe.outputItemCount;
        for (int i = 0; i < craftingRecipe.priceList.size(); i++) {
            WalletEntry copiedEntry = craftingRecipe.priceList.get(i);
            WalletEntry entry = new WalletEntry(copiedEntry.getId(),
                                                copiedEntry.getValue() * multiplier,
                                                copiedEntry.getType());
            // New entries are built, so the source recipe's entries are left unchanged. The icon
            // URL is copied separately because the three-argument constructor does not take it.
            entry.setIconUrl(copiedEntry.getIconUrl());
            this.priceList.add(entry);
        }
    }

    public long getCoinPrice() {
        // Starts at CurrencyView.EMPTY_VALUE, so a recipe with no coin entry returns that marker
        // rather than 0.
        long coins = CurrencyView.EMPTY_VALUE;
        for (int i = 0; i < priceList.size(); i++) {
            WalletEntry entry = priceList.get(i);
            if ("currency".equals(entry.getType()) && entry.getId() == 1) {
                // The first coin entry replaces the marker with 0 before adding. Entries of 100
                // and 50 therefore give 150, not the marker plus 150.
                if (coins == CurrencyView.EMPTY_VALUE) {
                    coins = 0;
                }
                coins += entry.getValue();
            }
        }
        return coins;
    }

    public int getOutputItemCount() {
        return outputItemCount;
    }

    public List<WalletEntry> getPriceList() {
        return priceList;
    }
}
