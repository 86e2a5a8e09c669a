/*
 * Fetches legend data as Loadout objects for a list of string ids through CachedListRequest, with
 * a one-day cache time and a language passed to every URL. buildRequestForIds builds one bulk
 * request for the ids it is given and buildRequestForId one request for a single id; parseBulk
 * fills two caller-supplied maps from a bulk reply, and parseItem rebuilds a Loadout from one JSON
 * object's text.
 */
package de.garrodex.gw2workbench.api;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Loadout;

public final class LegendsRequest extends CachedListRequest {
    private final String language;

    public LegendsRequest(List<String> idList, String lang,
            Function3<? super List<Loadout>, ? super Boolean, ? super Boolean, Unit> listener) {
        super(idList, listener);
        this.setCacheSeconds(TimeUnit.DAYS.toSeconds(1L));
        this.language = lang;
    }

    @Override
    protected String getSchemaVersion() {
        return "2019-12-19T00:00:00.000Z";
    }

    @Override
    public Request buildRequestForIds(List uncachedIds) {
        Request.Builder builder = this.schemaBuilder();
        String url = ApiUrls.legendsByIdsUrl(uncachedIds, this.language);
        return builder.url(url).build();
    }

    @Override
    public Request buildRequestForId(Object id) {
        // Ids are Strings here, matching the List<String> given to the constructor; any other type
        // throws ClassCastException.
        return this.buildLegendRequest((String) id);
    }

    @Override
    public void parseBulk(String responseString, HashMap uncachedResources, HashMap uncachedResponses) {
        try {
            // The maps are changed in place, so entries put in before a failure stay in them.
            JSONArray array = new JSONArray(responseString);
            int length = array.length();

            for(int i = 0; i < length; ++i) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    Loadout legend = new Loadout(jsonObject);
                    String id = legend.getId();
                    String json = jsonObject.toString();
                    // Both maps use the same id key: one gets the object's JSON text, the form
                    // parseItem accepts, and the other the parsed Loadout.
                    uncachedResponses.put(id, json);
                    id = legend.getId();
                    uncachedResources.put(id, legend);
                }
            }
        } catch (Exception e) {
            // malformed responses are ignored
        }

    }

    public Request buildLegendRequest(String id) {
        Request.Builder builder = this.schemaBuilder();
        String url = ApiUrls.legendUrl(id, this.language);
        return builder.url(url).build();
    }

    @Override
    public Loadout parseItem(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            return new Loadout(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }
}
