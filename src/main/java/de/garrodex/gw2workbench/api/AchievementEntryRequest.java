/*
 * Loads one achievement by numeric id in a given language and parses the JSON object reply into an
 * Achievement, with a seven-day cache. The id selects the URL path and the language is added as a
 * query parameter.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.ApiUrls;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class AchievementEntryRequest extends ApiRequest<Achievement> {
    private final int entryId;
    private final String language;

    public AchievementEntryRequest(int entryId, String lang, ResultListener<Achievement> listener) {
        super(listener);
        // Seven days converts to 604800 seconds, the longest fixed cache time among these
        // requests.
        setCacheSeconds(TimeUnit.DAYS.toSeconds(7L));
        this.entryId = entryId;
        this.language = lang;
    }

    @Override
    public Request buildRequest() {
        return schemaBuilder()
                .url(Uri.parse(ApiUrls.achievementUrl(entryId)).buildUpon()
                        .appendQueryParameter("lang", language)
                        .build()
                        .toString())
                .build();
    }

    @Override
    public Achievement parseResponse(String responseString) {
        try {
            JSONObject response = new JSONObject(responseString);
            return new Achievement(response);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
