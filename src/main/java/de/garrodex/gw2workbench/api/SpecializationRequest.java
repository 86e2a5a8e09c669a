/*
 * Fetches one specialization by numeric id and language and parses it into a Specialization2,
 * cached for seven days. Unlike the skin and title requests, the language is handed to the URL
 * helper rather than appended here, and the URL string is used without passing through Uri.
 */
package de.garrodex.gw2workbench.api;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Specialization2;

public final class SpecializationRequest extends ApiRequest<Specialization2> {
    private final int specializationId;
    private final String language;

    public SpecializationRequest(int specializationId, String lang,
            Function3<? super Specialization2, ? super Boolean, ? super Boolean, Unit> listener) {
        super(listener);

        // TimeUnit gives 604800 seconds for seven days.
        this.setCacheSeconds(TimeUnit.DAYS.toSeconds(7L));
        this.specializationId = specializationId;
        this.language = lang;
    }

    @Override
    public Request buildRequest() {
        Request.Builder builder = this.schemaBuilder();
        String url = ApiUrls.specializationUrl(specializationId, language);
        return builder.url(url).build();
    }

    @Override
    public Specialization2 parseResponse(String responseString) {
        Specialization2 specialization;
        try {
            // A reply that is not a JSON object logs the trace and gives null to the caller.
            JSONObject jsonObject = new JSONObject(responseString);
            specialization = new Specialization2(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            specialization = null;
        }

        return specialization;
    }
}
