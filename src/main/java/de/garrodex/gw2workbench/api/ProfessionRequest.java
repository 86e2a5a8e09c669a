/*
 * Fetches one Profession by string id and language and keeps it for one hour. A fixed schema
 * version is sent so the server replies in a fixed format.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import java.util.concurrent.TimeUnit;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Profession;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfessionRequest extends ApiRequest<Profession> {
    private final String id;
    private final String lang;

    public ProfessionRequest(String id, String lang, Function3<? super Profession, ? super Boolean, ? super Boolean, Unit> listener) {
        super(listener);
        setCacheSeconds(TimeUnit.HOURS.toSeconds(1));
        this.id = id;
        this.lang = lang;
    }

    @Override
    public Request buildRequest() {
        // The whole URL, language included, comes from ApiUrls.professionUrl.
        String url = Uri.parse(ApiUrls.professionUrl(id, lang)).toString();
        return schemaBuilder().url(url).build();
    }

    @Override
    protected String getSchemaVersion() {
        // schemaBuilder sends this value as the X-Schema-Version header on every request of this
        // class.
        return "2019-12-19T00:00:00.000Z";
    }

    @Override
    public Profession parseResponse(String responseString) {
        try {
            JSONObject o = new JSONObject(responseString);
            return new Profession(o);
        } catch (JSONException e) {
            // A body that is not a JSON object yields null.
            e.printStackTrace();
            return null;
        }
    }
}
