/*
 * Holds one trading post price line read from JSON: the number of listings, the unit price and the
 * quantity, each 0 when missing.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

public class MarketListing {
    /**
     * Number of listings
     */
    private int listings;
    /**
     * Unit Price
     */
    private int unitPrice;
    /**
     * quantity
     */
    private int amount;

    public MarketListing(JSONObject jsonObject) {
        // A null object leaves all three values at 0.
        if (jsonObject == null)
            return;
        listings = jsonObject.optInt("listings");
        unitPrice = jsonObject.optInt("unit_price");
        amount = jsonObject.optInt("quantity");
    }

    public int getListings() {
        return listings;
    }

    public int getAmount() {
        return amount;
    }

    public int getUnitPrice() {
        return unitPrice;
    }
}
