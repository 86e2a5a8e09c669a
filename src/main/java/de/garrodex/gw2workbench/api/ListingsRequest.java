/*
 * Fetches trading post listings for one item id and parses the JSON object reply into
 * TradingPrices. No cache time is set and no language is sent.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.TradingPrices;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class ListingsRequest extends ApiRequest<TradingPrices> {
    private final int itemId;

    public ListingsRequest(int itemId, ResultListener<TradingPrices> listener) {
        super(listener);
        this.itemId = itemId;
    }

    @Override
    public Request buildRequest() {
        // Only the item id shapes the URL.
        return schemaBuilder()
                .url(Uri.parse(ApiUrls.listingUrl(itemId)).toString())
                .build();
    }

    @Override
    public TradingPrices parseResponse(String responseString) {
        try {
            // A malformed reply is caught below and gives null instead of TradingPrices.
            JSONObject response = new JSONObject(responseString);
            return new TradingPrices(response);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
