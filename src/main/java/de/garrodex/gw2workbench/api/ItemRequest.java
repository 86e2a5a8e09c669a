/*
 * Fetches the market price of one item id, keeps it for one minute and builds a MarketPrice from
 * the JSON object reply.
 */
package de.garrodex.gw2workbench.api;

import java.util.concurrent.TimeUnit;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.MarketPrice;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItemRequest extends ApiRequest<MarketPrice> {
    private final int id;

    public ItemRequest(int id, ResultListener<MarketPrice> listener) {
        super(listener);
        setCacheSeconds(TimeUnit.MINUTES.toSeconds(1));
        this.id = id;
    }

    @Override
    public Request buildRequest() {
        // No language is sent; the URL depends only on the id.
        String url = ApiUrls.itemPriceUrl(this.id);
        return schemaBuilder().url(url).build();
    }

    @Override
    public MarketPrice parseResponse(String responseString) {
        try {
            JSONObject o = new JSONObject(responseString);
            return new MarketPrice(o);
        } catch (JSONException e) {
            // A body that is not a JSON object gives the listener a null result.
            e.printStackTrace();
            return null;
        }
    }

}
