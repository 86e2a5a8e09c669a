/*
 * Authenticated request for trading-post transactions, where the isBuy and isSell flags together
 * choose the URL. The JSON array reply becomes a list with one TradingPostOrder per element, and a
 * body that is not a JSON array gives null.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.TradingPostOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TpTransactionsRequest extends AuthenticatedRequest<List<? extends TradingPostOrder>> {
    private final boolean isBuy;
    private final boolean isSell;

    public TpTransactionsRequest(boolean isBuy, boolean isSell, AuthenticatedListener<List<TradingPostOrder>> listener) {
        // The raw-type cast passes a listener on List<TradingPostOrder> where the superclass
        // expects List<? extends TradingPostOrder>. Because of erasure, nothing checks it at run
        // time.
        super((AuthenticatedListener<List<? extends TradingPostOrder>>) (AuthenticatedListener) listener);
        this.isBuy = isBuy;
        this.isSell = isSell;
        setCacheSeconds(TimeUnit.MINUTES.toSeconds(1));
    }

    @Override
    public Request buildRequest() {
        Uri uri = Uri.parse(ApiUrls.transactionUrl(isBuy, isSell)).buildUpon().build();
        String url = uri.toString();
        return schemaBuilder()
                .url(url)
                .build();
    }

    @Override
    public List<TradingPostOrder> parseResponse(String responseString) {
        try {
            JSONArray response = new JSONArray(responseString);
            List<TradingPostOrder> data = new ArrayList<>();
            for (int i = 0, length = response.length(); i < length; i++) {
                // optJSONObject does not throw. An element that is not an object comes back as
                // null and is passed to TradingPostOrder as is, so the list keeps one entry per
                // array element.
                JSONObject jsonObject = response.optJSONObject(i);
                data.add(new TradingPostOrder(jsonObject));
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
