/*
 * Fetches the account's achievement progress and turns the JSON array reply into a list of
 * AchievementProgress objects. The constructor sets a 60-second cache time, buildRequest targets
 * the account achievements URL, and parseResponse maps each array element, in order, to one list
 * entry.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.AchievementProgress;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountAchievementsRequest extends AuthenticatedRequest<List<? extends AchievementProgress>> {
    public AccountAchievementsRequest(AuthenticatedListener<List<AchievementProgress>> listener) {
        // The listener takes List<AchievementProgress>, but the superclass expects List<? extends
        // AchievementProgress>, so it is passed through an unchecked raw cast that generic erasure
        // allows.
        super((AuthenticatedListener<List<? extends AchievementProgress>>) (AuthenticatedListener) listener);
        setCacheSeconds(60);
    }

    @Override
    public Request buildRequest() {
        return schemaBuilder()
                .url(Uri.parse(ApiUrls.accountAchievementsUrl).buildUpon()
                        .build()
                        .toString())
                .build();
    }

    @Override
    public List<AchievementProgress> parseResponse(String responseString) {
        try {
            // A reply that is not a JSON array throws JSONException and ends in a null result; an
            // empty array yields an empty list.
            JSONArray response = new JSONArray(responseString);
            List<AchievementProgress> list = new ArrayList<>();

            for (int i = 0; i < response.length(); i++) {
                JSONObject obj = response.optJSONObject(i);
                list.add(new AchievementProgress(obj));
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
