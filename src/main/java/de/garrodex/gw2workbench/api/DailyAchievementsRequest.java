/*
 * Requests the daily achievements for today, or for the next day when tomorrow is set. It uses a
 * two-minute cache lifetime and parses the JSON object reply into GameModeSkills, returning null
 * when the body is not valid JSON.
 */
package de.garrodex.gw2workbench.api;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.GameModeSkills;

public final class DailyAchievementsRequest extends ApiRequest<GameModeSkills> {
    private final boolean tomorrow;

    public DailyAchievementsRequest(boolean tomorrow, ResultListener<GameModeSkills> listener) {
        super(listener);
        // Two minutes, which is 120 seconds.
        setCacheSeconds(TimeUnit.MINUTES.toSeconds(2));
        this.tomorrow = tomorrow;
    }

    @Override
    public Request buildRequest() {
        Request.Builder request = schemaBuilder();
        // The flag only picks which of two fixed URLs is used. Both go through the same
        // schemaBuilder, so the address is the only difference.
        if (tomorrow) {
            request.url(ApiUrls.dailyTomorrowUrl);
        } else {
            request.url(ApiUrls.dailyUrl);
        }
        return request.build();
    }

    @Override
    protected String getSchemaVersion() {
        return "2019-05-16T00:00:00.000Z";
    }

    @Override
    public GameModeSkills parseResponse(String responseString) {
        try {
            JSONObject response = new JSONObject(responseString);
            return new GameModeSkills(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
