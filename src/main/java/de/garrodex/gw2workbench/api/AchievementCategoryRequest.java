/*
 * Loads one achievement category by numeric id in a given language and parses the JSON object
 * reply into an AchievementCategory. The constructor stores the id and language and sets a
 * three-hour cache, and buildRequest puts both into the URL.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.AchievementCategory;
import de.garrodex.gw2workbench.model.ApiUrls;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class AchievementCategoryRequest extends ApiRequest<AchievementCategory> {
    private final int categoryId;
    private final String language;

    public AchievementCategoryRequest(int categoryId, String lang, ResultListener<AchievementCategory> listener) {
        super(listener);
        // Three hours converts to 10800 seconds of caching.
        setCacheSeconds(TimeUnit.HOURS.toSeconds(3L));
        this.categoryId = categoryId;
        this.language = lang;
    }

    @Override
    public Request buildRequest() {
        return schemaBuilder()
                .url(Uri.parse(ApiUrls.achievementCategoryUrl(categoryId)).buildUpon()
                        .appendQueryParameter("lang", language)
                        .build()
                        .toString())
                .build();
    }

    @Override
    public AchievementCategory parseResponse(String responseString) {
        try {
            // Malformed JSON is caught below and gives a null result instead of an exception.
            JSONObject response = new JSONObject(responseString);
            return new AchievementCategory(response);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
