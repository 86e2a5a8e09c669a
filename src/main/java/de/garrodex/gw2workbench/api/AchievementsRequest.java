/*
 * Fetches achievement definitions for a list of ids in one call and turns the JSON array reply
 * into Achievement objects. The constructor sets a one-day cache lifetime. buildRequest puts the
 * ids and the language in the query string. parseResponse runs from ApiRequest.deliverResult once
 * the body passes the error checks.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Achievement;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AchievementsRequest extends ApiRequest<List<? extends Achievement>> {
    private final List<Integer> ids;
    private final String lang;

    public AchievementsRequest(List<Integer> ids, String lang, ResultListener<List<Achievement>> listener) {
        // The double cast lets a listener typed for List<Achievement> serve the wildcard List<?
        // extends Achievement> that the base class expects.
        super((ResultListener<List<? extends Achievement>>) (ResultListener) listener);
        setCacheSeconds(TimeUnit.DAYS.toSeconds(1));
        this.ids = ids;
        this.lang = lang;
    }

    @Override
    public Request buildRequest() {
        String url = Uri.parse(ApiUrls.achivementsUrl).buildUpon()
                .appendQueryParameter("ids", TextUtils.join(",", ids)).appendQueryParameter("lang", lang)
                .build()
                .toString();
        return schemaBuilder().url(url).build();
    }

    @Override
    public List<Achievement> parseResponse(String responseString) {
        try {
            JSONArray a = new JSONArray(responseString);
            List<Achievement> achievements = new ArrayList<>();
            for (int i = 0, l = a.length(); i < l; i++) {
                JSONObject o = a.getJSONObject(i);
                if (o != null) {
                    Achievement achievement = new Achievement(o);
                    achievements.add(achievement);
                }
            }
            return achievements;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
