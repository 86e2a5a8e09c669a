/*
 * Parses one trading post order from JSON: its ids, price and quantity, plus creation and purchase
 * timestamps turned into epoch milliseconds. A timestamp that is missing, short or not parseable
 * stays 0.
 */
package de.garrodex.gw2workbench.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A tradingpost buy/sell order represented by a (json) json object.
 */
public class TradingPostOrder {
    private long id;
    private int itemId;
    private int price;
    private int amount;
    private long createDate;
    /**
     * Like createDate, this is 0 when the JSON value is absent or fails to parse.
     */
    private long purchasedDate;

    public TradingPostOrder(JSONObject o) {
        if (o != null) {
            id = o.optLong("id", 0);
            itemId = o.optInt("item_id", 0);
            price = o.optInt("price", 0);
            // The JSON "quantity" field is stored as amount.
            amount = o.optInt("quantity", 0);

            // optString gives "" for a missing key, so the length check fails and createDate stays
            // 0.
            String create = o.optString("created");
            if ((create != null) && (create.length() > 6)) {
                // Replace the trailing timezone offset with "-0000".
                String cu = create.substring(0, create.length() - 6) + "-0000";
                try {
                    // The pattern's Z accepts the "-0000" suffix, so the text is read as UTC. An
                    // offset such as "+02:00" is cut off, not applied.
                    createDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(cu).getTime();
                } catch (ParseException e) {
                    // When parsing fails, the stack trace is printed and the date stays 0.
                    e.printStackTrace();
                }
            }

            String purchased = o.optString("purchased");
            if ((purchased != null) && (purchased.length() > 6)) {
                // Same steps as for the creation date: the last six characters are replaced with
                // "-0000".
                String pu = purchased.substring(0, purchased.length() - 6) + "-0000";
                try {
                    purchasedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(pu).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getAmount() { return amount; }
    public long getCreateDate() { return createDate; }
    public int getItemId() { return itemId; }
    public int getPrice() { return price; }
    public long getPurchasedDate() { return purchasedDate; }
}
