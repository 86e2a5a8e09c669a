/*
 * Fetches market prices for several item ids in one call and keeps them for one minute. Each
 * element of the JSON array reply becomes a MarketPrice, in reply order.
 */
package de.garrodex.gw2workbench.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.MarketPrice;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IdListRequest extends ApiRequest<List<? extends MarketPrice>> {
    private final List<Integer> ids;

    public IdListRequest(List<Integer> ids, ResultListener<List<MarketPrice>> listener) {
        // The double cast lets a List<MarketPrice> listener fit the wildcard list type of the base
        // class.
        super((ResultListener<List<? extends MarketPrice>>) (ResultListener) listener);
        setCacheSeconds(TimeUnit.MINUTES.toSeconds(1));
        this.ids = ids;
    }

    @Override
    public Request buildRequest() {
        // The ids go into the URL through ApiUrls.pricesUrl. schemaBuilder adds no header here,
        // because the schema version is left empty.
        String url = ApiUrls.pricesUrl(ids);
        return schemaBuilder().url(url).build();
    }

    @Override
    public List<MarketPrice> parseResponse(String responseString) {
        try {
            JSONArray o = new JSONArray(responseString);
            List<MarketPrice> list = new ArrayList<>();
            for (int i = 0, l = o.length(); i < l; i++) {
                JSONObject item = o.optJSONObject(i);
                MarketPrice marketPrice = new MarketPrice(item);
                list.add(marketPrice);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
