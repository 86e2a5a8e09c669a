/*
 * Fetches one title by numeric id and parses it into a Title, with a seven-day cache time; a reply
 * that is not a JSON object gives null.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Title;

public final class TitleRequest extends ApiRequest<Title> {
    private final int titleId;
    private final String language;

    public TitleRequest(int titleId, String lang, ResultListener<Title> listener) {
        super(listener);
        // Seven days come to 604800 seconds.
        this.setCacheSeconds(TimeUnit.DAYS.toSeconds(7L));
        this.titleId = titleId;
        this.language = lang;
    }

    @Override
    public Request buildRequest() {
        // The language is added as a lang query parameter, so with "en" the URL gains lang=en
        // after ? or &.
        String url = Uri.parse(ApiUrls.titleUrl(titleId)).buildUpon().appendQueryParameter("lang", language).build().toString();
        return this.schemaBuilder().url(url).build();
    }

    @Override
    public Title parseResponse(String responseString) {
        Title title;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            title = new Title(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            title = null;
        }

        return title;
    }
}
