/*
 * Fetches the list of achievement group ids and returns them as strings, in reply order. The
 * constructor sets a three-hour cache, and parseResponse reads the JSON array one element at a
 * time.
 */
package de.garrodex.gw2workbench.api;

import de.garrodex.gw2workbench.model.ApiUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

public final class AchievementGroupIdsRequest extends ApiRequest<List<? extends String>> {
    public AchievementGroupIdsRequest(ResultListener<List<String>> listener) {
        // The listener takes List<String>, while the superclass passes List<? extends String>, so
        // an unchecked raw cast bridges the two types.
        super((ResultListener<List<? extends String>>) (ResultListener) listener);
        setCacheSeconds(TimeUnit.HOURS.toSeconds(3L));
    }

    @Override
    public Request buildRequest() {
        return schemaBuilder()
                .url(ApiUrls.achievementGroupsUrl)
                .build();
    }

    @Override
    public List<String> parseResponse(String responseString) {
        try {
            JSONArray response = new JSONArray(responseString);
            List<String> ids = new ArrayList<>();

            for (int i = 0; i < response.length(); i++) {
                // optString converts each element to its string form, so a numeric id becomes
                // text.
                String id = response.optString(i);
                if (id != null) {
                    ids.add(id);
                }
            }
            return ids;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
