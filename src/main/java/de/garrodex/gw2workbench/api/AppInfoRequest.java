/*
 * Fetches app information for a given last time, keeps it for ten minutes and builds AppInfo from
 * the JSON object reply using the stored language.
 */
package de.garrodex.gw2workbench.api;

import java.util.concurrent.TimeUnit;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.AppInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoRequest extends ApiRequest<AppInfo> {
    private final String lang;
    private final long lastTime;

    public AppInfoRequest(String lang, long lastTime, Function3<? super AppInfo, ? super Boolean, ? super Boolean, Unit> completionListener) {
        super(completionListener);
        setCacheSeconds(TimeUnit.MINUTES.toSeconds(10));
        this.lastTime = lastTime;
        this.lang = lang;
    }

    @Override
    public Request buildRequest() {
        // Uses baseRequestBuilder, so the appversion header is sent and no schema header is.
        Request.Builder builder = baseRequestBuilder();
        String infoUrl = ApiUrls.infoUrl(lastTime);
        return builder.url(infoUrl).build();
    }

    @Override
    public AppInfo parseResponse(String responseString) {
        try {
            JSONObject o = new JSONObject(responseString);
            // lang is used only here, during parsing; the URL is built from lastTime alone.
            return new AppInfo(o, lang);
        } catch (JSONException e) {
            // A body that is not a JSON object gives the listener a null result.
            e.printStackTrace();
            return null;
        }
    }
}
