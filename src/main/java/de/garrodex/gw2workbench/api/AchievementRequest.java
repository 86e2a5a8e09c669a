/*
 * Loads one achievement group, identified by a string id, in a given language and parses the JSON
 * object reply into a Mastery. The constructor sets a three-hour cache, and buildRequest builds
 * the group URL with a "lang" query parameter.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Mastery;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class AchievementRequest extends ApiRequest<Mastery> {
    private final String achievementId;
    private final String language;

    public AchievementRequest(String id, String lang, ResultListener<Mastery> listener) {
        super(listener);
        // Three hours converts to 10800 seconds.
        setCacheSeconds(TimeUnit.HOURS.toSeconds(3L));
        this.achievementId = id;
        this.language = lang;
    }

    @Override
    public Request buildRequest() {
        return schemaBuilder()
                .url(Uri.parse(ApiUrls.achievementGroupUrl(achievementId)).buildUpon()
                        .appendQueryParameter("lang", language)
                        .build()
                        .toString())
                .build();
    }

    @Override
    public Mastery parseResponse(String responseString) {
        try {
            // A malformed reply is caught below and gives null instead of a Mastery.
            JSONObject response = new JSONObject(responseString);
            return new Mastery(response);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
