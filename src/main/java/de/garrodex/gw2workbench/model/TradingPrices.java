/*
 * Collects the buy and sell listings of one item from JSON, turning each element of the buys and
 * sells arrays into a MarketListing. Both lists exist even for null input, and their order follows
 * the JSON arrays.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradingPrices {
    /**
     * item ID
     */
    private int itemId;
    /**
     * Buy price entries.
     */
    private List<MarketListing> buys;
    /**
     * Sell price entries.
     */
    private List<MarketListing> sells;

    public TradingPrices(JSONObject jsonObject) {
        buys = new ArrayList<>();
        sells = new ArrayList<>();
        // A null object leaves both lists empty and itemId at 0.
        if (jsonObject == null)
            return;
        // itemId becomes 0 when id is absent or not a number.
        itemId = jsonObject.optInt("id");
        JSONArray buyArray = jsonObject.optJSONArray("buys");
        if (buyArray != null) {
            // Elements that are not objects are skipped, so each list holds only parsed listings.
            for (int i = 0; i < buyArray.length(); i++) {
                JSONObject buyObject = buyArray.optJSONObject(i);
                if (buyObject != null) {
                    buys.add(new MarketListing(buyObject));
                }
            }
        }
        JSONArray sellArray = jsonObject.optJSONArray("sells");
        if (sellArray != null) {
            for (int i = 0; i < sellArray.length(); i++) {
                JSONObject sellObject = sellArray.optJSONObject(i);
                if (sellObject != null) {
                    sells.add(new MarketListing(sellObject));
                }
            }
        }
    }

    /**
     * Returns the stored list without copying.
     */
    public List<MarketListing> getBuys() {
        return buys;
    }

    public List<MarketListing> getSells() {
        return sells;
    }
}
