/*
 * Builds the request for the currency list in one language and turns the JSON array reply into
 * Category objects. It hands the listener to the ApiRequest base class with a one-day cache
 * lifetime.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CurrenciesRequest extends ApiRequest<List<? extends Category>> {
    private final String lang;

    public CurrenciesRequest(String lang, ResultListener<List<Category>> listener) {
        // The raw-type cast lets a listener typed on List<Category> fill the superclass slot for
        // List<? extends Category>. Generics are erased, so nothing checks this at run time.
        super((ResultListener<List<? extends Category>>) (ResultListener) listener);
        // One day, which is 86 400 seconds.
        setCacheSeconds(TimeUnit.DAYS.toSeconds(1));
        this.lang = lang;
    }

    @Override
    public Request buildRequest() {
        Uri uri = Uri.parse(ApiUrls.currenciesUrl(lang));
        String url = uri.toString();
        return schemaBuilder()
                .url(url)
                .build();
    }

    @Override
    protected String getSchemaVersion() {
        return "2020-10-28T00:00:00.000Z";
    }

    @Override
    public List<Category> parseResponse(String responseString) {
        try {
            JSONArray response = new JSONArray(responseString);
            List<Category> data = new ArrayList<>();
            for (int i = 0, length = response.length(); i < length; i++) {
                JSONObject jsonObject = response.getJSONObject(i);
                // getJSONObject throws JSONException for any element that is not an object, so one
                // bad element makes the whole parse return null rather than a shorter list.
                if (jsonObject != null) data.add(new Category(jsonObject));
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
