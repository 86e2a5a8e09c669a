/*
 * Fetches the list of legend ids and returns them as strings, in reply order, with a one-day
 * cache. buildRequest targets the legends URL, which takes no language, and parseResponse walks
 * the JSON array element by element.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

public final class LegendIdsRequest extends ApiRequest<List<? extends String>> {
    public LegendIdsRequest(Function3<? super List<String>, ? super Boolean, ? super Boolean, Unit> listener) {
        // Raw cast: the listener takes List<X>, the base class passes List<? extends X>.
        super((Function3) listener);
        // One day converts to 86400 seconds of caching.
        setCacheSeconds(TimeUnit.DAYS.toSeconds(1L));
    }

    @Override
    public Request buildRequest() {
        return schemaBuilder()
                .url(Uri.parse(ApiUrls.legendsUrl()).toString())
                .build();
    }

    @Override
    public List<String> parseResponse(String responseString) {
        try {
            JSONArray response = new JSONArray(responseString);
            List<String> ids = new ArrayList<>();

            for (int i = 0; i < response.length(); i++) {
                // optString turns each element into its string form, so ids come back as text even
                // if the reply holds numbers.
                String id = response.optString(i);
                if (id != null) {
                    ids.add(id);
                }
            }
            // An empty array gives an empty list; a reply that is not an array gives null through
            // the catch below.
            return ids;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
