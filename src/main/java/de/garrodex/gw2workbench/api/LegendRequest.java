/*
 * Loads one legend by string id in a given language and parses the JSON object reply into a
 * Loadout, cached for one day. It overrides getSchemaVersion with a fixed value of its own, while
 * the other requests keep the inherited one.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Loadout;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class LegendRequest extends ApiRequest<Loadout> {

    private final String legendId;
    private final String language;

    public LegendRequest(String id, String lang, Function3<? super Loadout, ? super Boolean, ? super Boolean, Unit> listener) {
        super(listener);
        // One day converts to 86400 seconds.
        setCacheSeconds(TimeUnit.DAYS.toSeconds(1L));
        this.legendId = id;
        this.language = lang;
    }

    @Override
    public Request buildRequest() {
        // The language is passed into ApiUrls.legendUrl, not appended as a query parameter here.
        return schemaBuilder()
                .url(Uri.parse(ApiUrls.legendUrl(legendId, language)).toString())
                .build();
    }

    @Override
    public Loadout parseResponse(String responseString) {
        try {
            JSONObject response = new JSONObject(responseString);
            return new Loadout(response);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a fixed constant instead of the inherited schema version, for this request class
     * only.
     */
    @Override
    protected String getSchemaVersion() {
        return "2019-12-19T00:00:00.000Z";
    }
}
