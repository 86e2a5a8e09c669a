/*
 * Fetches one currency by numeric id and language and parses the single JSON object reply into a
 * Category. Malformed JSON yields null instead of an exception.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Category;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class CurrencyRequest extends ApiRequest<Category> {
    private final int currencyId;
    private final String lang;

    public CurrencyRequest(int currencyId, String lang, ResultListener<Category> listener) {
        super(listener);
        // Thirty days, which is 2 592 000 seconds. This is much longer than the one-day lifetime
        // set for the full currency list.
        setCacheSeconds(TimeUnit.DAYS.toSeconds(30));
        this.currencyId = currencyId;
        this.lang = lang;
    }

    @Override
    public Request buildRequest() {
        Uri uri = Uri.parse(ApiUrls.currencyUrl(currencyId, lang));
        String url = uri.toString();
        return schemaBuilder()
                .url(url)
                .build();
    }

    @Override
    public Category parseResponse(String responseString) {
        try {
            JSONObject response = new JSONObject(responseString);
            return new Category(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
