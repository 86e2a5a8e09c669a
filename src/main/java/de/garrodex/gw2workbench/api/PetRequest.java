/*
 * Fetches a single Legend by id, keeps it for seven days and parses the JSON object reply into it.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import java.util.concurrent.TimeUnit;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Legend;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one Legend by id. lang is built into the URL by ApiUrls.petUrl, not appended here.
 */
public final class PetRequest extends ApiRequest<Legend> {
    private final int id;
    private final String lang;

    public PetRequest(int id, String lang, Function3<? super Legend, ? super Boolean, ? super Boolean, Unit> listener) {
        super(listener);
        // A seven-day lifetime is 604,800 seconds.
        setCacheSeconds(TimeUnit.DAYS.toSeconds(7));
        this.id = id;
        this.lang = lang;
    }

    @Override
    public Request buildRequest() {
        // Uri.parse followed by toString leaves the URL from ApiUrls.petUrl as a plain string
        // without adding any parameters.
        String url = Uri.parse(ApiUrls.petUrl(id, lang)).toString();
        // No schema header is sent, because getSchemaVersion is not overridden.
        return schemaBuilder().url(url).build();
    }

    @Override
    public Legend parseResponse(String responseString) {
        try {
            JSONObject o = new JSONObject(responseString);
            return new Legend(o);
        } catch (JSONException e) {
            // Invalid JSON reaches the listener as a null Legend.
            e.printStackTrace();
            return null;
        }
    }
}
