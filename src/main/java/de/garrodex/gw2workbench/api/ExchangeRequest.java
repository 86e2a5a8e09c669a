/*
 * Fetches the exchange history as a plain ApiRequest, so no authentication listener is involved.
 * It accepts either a ResultListener or a three-argument Kotlin function as the callback and
 * parses the JSON object reply into ExchangeHistory.
 */
package de.garrodex.gw2workbench.api;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.ExchangeHistory;

public final class ExchangeRequest extends ApiRequest<ExchangeHistory> {

    public ExchangeRequest(ResultListener<ExchangeHistory> listener) {
        super(listener);
        setCacheSeconds(TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * This overload serves Kotlin callers. Both constructors set the one-minute lifetime on their
     * own, so a change to it must be made in each.
     */
    public ExchangeRequest(Function3<? super ExchangeHistory, ? super Boolean, ? super Boolean, Unit> listener) {
        super(listener);
        setCacheSeconds(TimeUnit.MINUTES.toSeconds(1));
    }

    @Override
    public Request buildRequest() {
        // Uses baseRequestBuilder rather than the schemaBuilder used by the other requests here,
        // and passes the fixed URL without Uri parsing.
        return baseRequestBuilder()
                .url(ApiUrls.exchangeUrl)
                .build();
    }

    @Override
    public ExchangeHistory parseResponse(String responseString) {
        try {
            JSONObject response = new JSONObject(responseString);
            return new ExchangeHistory(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
