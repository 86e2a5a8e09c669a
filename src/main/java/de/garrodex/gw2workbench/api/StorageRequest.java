/*
 * Fetches the list at buildStorageUrl with an authenticated request, cached for one minute, and
 * turns each JSON object in the reply into a Build2. parseResponse returns a new list, or null
 * when the reply is not a JSON array.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Build2;

public final class StorageRequest extends AuthenticatedRequest<List<? extends Build2>> {
    public StorageRequest(AuthenticatedListener<List<Build2>> listener) {
        // The raw cast bridges List<Build2> to the base class's List<? extends Build2>; it is
        // unchecked, but erasure makes both types the same at runtime.
        super((AuthenticatedListener<List<? extends Build2>>) (AuthenticatedListener) listener);
        this.setCacheSeconds(TimeUnit.MINUTES.toSeconds(1L));
    }

    @Override
    public Request buildRequest() {
        String url = Uri.parse(ApiUrls.buildStorageUrl()).toString();
        return this.schemaBuilder().url(url).build();
    }

    @Override
    public List<Build2> parseResponse(String responseString) {
        List<Build2> builds;
        try {
            JSONArray array = new JSONArray(responseString);
            builds = new ArrayList<>();
            int length = array.length();
            int i = 0;

            while(true) {
                if (i >= length) {
                    return builds;
                } else {
                    // Non-object elements are skipped, so a reply of [{...}, null] yields one
                    // build.
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject != null) {
                        builds.add(new Build2(jsonObject));
                    }

                    ++i;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            builds = null;
        }

        return builds;
    }
}
