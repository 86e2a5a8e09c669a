package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.AchievementGroup;
import de.garrodex.gw2workbench.model.ApiUrls;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one achievement group by its string id, cached for three hours.
 */
public final class AchievementRequest extends ApiRequest<AchievementGroup> {
    private final String achievementId;
    private final String language;

    public AchievementRequest(String id, String lang, ResultListener<AchievementGroup> listener) {
        super(listener);
        setCacheSeconds(TimeUnit.HOURS.toSeconds(3L));
        this.achievementId = id;
        this.language = lang;
    }

    @Override
    public Request buildRequest() {
        // lang is added as a query parameter on top of the group URL from ApiUrls.
        return schemaBuilder()
                .url(Uri.parse(ApiUrls.achievementGroupUrl(achievementId)).buildUpon()
                        .appendQueryParameter("lang", language)
                        .build()
                        .toString())
                .build();
    }

    /**
     * Null when the body is not a JSON object.
     */
    @Override
    public AchievementGroup parseResponse(String responseString) {
        try {
            JSONObject response = new JSONObject(responseString);
            return new AchievementGroup(response);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
