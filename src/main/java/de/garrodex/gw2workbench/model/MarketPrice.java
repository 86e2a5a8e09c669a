/*
 * Holds buy and sell quantities and unit prices for one item, either as an empty placeholder for
 * an id or parsed from a price JSON object.
 */
package de.garrodex.gw2workbench.model;

import de.garrodex.gw2workbench.views.CurrencyView;

import org.json.JSONObject;

public class MarketPrice {
    private int id;
    private boolean whitelisted;
    private int buyQuantity;
    private long buyPrice;
    private int sellQuantity;
    private long sellPrice;

    public MarketPrice(int id) {
        this.id = id;
        this.whitelisted = false;
        this.buyQuantity = 0;
        // Prices start at CurrencyView.EMPTY_VALUE here, whereas the JSON constructor leaves a
        // missing side at the field default of 0.
        this.buyPrice = CurrencyView.EMPTY_VALUE;
        this.sellQuantity = 0;
        this.sellPrice = CurrencyView.EMPTY_VALUE;
    }

    public MarketPrice(JSONObject json) {
        parse(json);
    }

    private void parse(JSONObject json) {
        if (json != null) {


            id = json.optInt("id", 0);
            whitelisted = json.optBoolean("whitelisted", false);

            // Each side is read only when its object is present; a null json or a missing "buys"
            // or "sells" leaves that side's quantity and price at 0.
            JSONObject buy = json.optJSONObject("buys");
            if (buy != null) {
                buyQuantity = buy.optInt("quantity", 0);
                buyPrice = buy.optLong("unit_price", 0);
            }

            JSONObject sell = json.optJSONObject("sells");
            if (sell != null) {
                sellQuantity = sell.optInt("quantity", 0);
                sellPrice = sell.optLong("unit_price", 0);
            }
        }
    }

    public long getBuyPrice() {
        return buyPrice;
    }

    public int getBuyQuantity() {
        return buyQuantity;
    }

    public int getId() {
        return id;
    }

    public long getSellPrice() {
        return sellPrice;
    }

    public int getSellQuantity() {
        return sellQuantity;
    }
}
