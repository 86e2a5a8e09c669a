/*
 * Fetches one skin by id and parses it into an Item, with a seven-day cache time.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Item;

public final class SkinRequest extends ApiRequest<Item> {
    private final int skinId;
    private final String language;

    public SkinRequest(int skinId, String lang, ResultListener<Item> listener) {
        super(listener);
        // Seven days come to 604800 seconds.
        this.setCacheSeconds(TimeUnit.DAYS.toSeconds(7L));
        this.skinId = skinId;
        this.language = lang;
    }

    @Override
    public Request buildRequest() {
        // The language is appended as a lang query parameter, and Uri.Builder adds ? or & as
        // needed, so with "de" the URL ends in lang=de.
        String url = Uri.parse(ApiUrls.skinUrl(skinId)).buildUpon().appendQueryParameter("lang", language).build().toString();
        return this.schemaBuilder().url(url).build();
    }

    @Override
    public Item parseResponse(String responseString) {
        Item skin;
        try {
            // A reply that is not a JSON object logs the trace and gives null.
            JSONObject jsonObject = new JSONObject(responseString);
            skin = new Item(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            skin = null;
        }

        return skin;
    }
}
