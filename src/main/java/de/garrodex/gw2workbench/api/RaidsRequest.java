/*
 * Fetches the list at raidsUrl with an authenticated request, cached for one minute, and returns
 * its elements as strings. The constructor's listener cast bridges List<String> to the base
 * class's List<? extends String>.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

public final class RaidsRequest extends AuthenticatedRequest<List<? extends String>> {
    public RaidsRequest(AuthenticatedListener<List<String>> listener) {
        super((AuthenticatedListener<List<? extends String>>) (AuthenticatedListener) listener);
        this.setCacheSeconds(TimeUnit.MINUTES.toSeconds(1L));
    }

    @Override
    public Request buildRequest() {
        String url = Uri.parse(ApiUrls.raidsUrl).buildUpon().build().toString();
        return this.schemaBuilder().url(url).build();
    }

    @Override
    public List<String> parseResponse(String responseString) {
        try {
            // A reply that is not a JSON array logs the stack trace and returns null rather than
            // an empty list.
            JSONArray array = new JSONArray(responseString);
            List<String> raids = new ArrayList<>();
            int length = array.length();

            for(int i = 0; i < length; ++i) {
                // Each element is read as text with optString, and the list keeps the array's
                // order.
                String raid = array.optString(i);
                if (raid != null) {
                    raids.add(raid);
                }
            }

            return raids;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
