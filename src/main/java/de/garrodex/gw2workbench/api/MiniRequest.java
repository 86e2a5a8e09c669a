/*
 * Fetches one AchievementCategory2 by id in the chosen language, keeps it for seven days and
 * parses the JSON object reply.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import java.util.concurrent.TimeUnit;

import de.garrodex.gw2workbench.model.AchievementCategory2;
import de.garrodex.gw2workbench.model.ApiUrls;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class MiniRequest extends ApiRequest<AchievementCategory2> {
    private final int id;
    private final String lang;

    public MiniRequest(int id, String lang, ResultListener<AchievementCategory2> listener) {
        super(listener);
        setCacheSeconds(TimeUnit.DAYS.toSeconds(7));
        this.id = id;
        this.lang = lang;
    }

    @Override
    public Request buildRequest() {
        // lang is appended as a query parameter to the URL from ApiUrls.miniUrl, which keeps any
        // query that URL already has.
        String url = Uri.parse(ApiUrls.miniUrl(id)).buildUpon()
                .appendQueryParameter("lang", lang)
                .build().toString();
        return schemaBuilder().url(url).build();
    }

    @Override
    public AchievementCategory2 parseResponse(String responseString) {
        try {
            JSONObject o = new JSONObject(responseString);
            return new AchievementCategory2(o);
        } catch (JSONException e) {
            // A malformed body gives the listener a null result.
            e.printStackTrace();
            return null;
        }
    }
}
