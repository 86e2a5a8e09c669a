/*
 * Loads one item by numeric id in a given language and parses the JSON object reply into an Item2.
 * Its cache time is seven days plus a random offset, fixed once per instance. Unlike most of these
 * requests, it starts from baseRequestBuilder.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Item2;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class CustomizationRequest extends ApiRequest<Item2> {
    private final int customizationId;
    private final String language;

    public CustomizationRequest(int customizationId, String lang, ResultListener<Item2> listener) {
        super(listener);
        long base = TimeUnit.DAYS.toSeconds(7L);
        // spread cache expiry over up to 100 extra hours
        long randomOffset = (long) (Math.random() * 100 * 60 * 60);
        setCacheSeconds(base + randomOffset);
        this.customizationId = customizationId;
        this.language = lang;
    }

    @Override
    public Request buildRequest() {
        // The language goes into ApiUrls.itemUrl as an argument, not as an appended query
        // parameter.
        return baseRequestBuilder()
                .url(Uri.parse(ApiUrls.itemUrl(customizationId, language)).toString())
                .build();
    }

    @Override
    public Item2 parseResponse(String responseString) {
        try {
            JSONObject response = new JSONObject(responseString);
            // Malformed JSON gives a null result.
            return new Item2(response);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
