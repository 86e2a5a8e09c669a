/*
 * Fetches many traits by integer id through CachedListRequest, caching them for one hour and
 * adding the language to every URL. A bulk request covers a list of ids and a single request
 * covers one id; parseBulk stores each trait of a bulk reply in two caller-supplied maps, and
 * parseItem turns one JSON object's text back into a Trait.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.Trait;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.garrodex.gw2workbench.model.ApiUrls;

public final class TraitsRequest extends CachedListRequest {
    private final String language;

    public TraitsRequest(List<Integer> idList, String lang,
            Function3<? super List<Trait>, ? super Boolean, ? super Boolean, Unit> listener) {
        super(idList, listener);
        this.setCacheSeconds(TimeUnit.HOURS.toSeconds(1L));
        this.language = lang;
    }

    @Override
    public Request buildRequestForIds(List uncachedIds) {
        Request.Builder builder = this.schemaBuilder();
        String url = ApiUrls.traitsUrl(uncachedIds, this.language);
        return builder.url(url).build();
    }

    @Override
    public Request buildRequestForId(Object id) {
        // Any Number id is narrowed to int, so a Long 42 and an Integer 42 build the same request;
        // other types throw ClassCastException.
        return this.buildTraitRequest(((Number) id).intValue());
    }

    @Override
    public void parseBulk(String responseString, HashMap uncachedResources, HashMap uncachedResponses) {
        try {
            JSONArray array = new JSONArray(responseString);
            int length = array.length();

            // Non-object elements are skipped, and traits added before an exception stay in the
            // maps.
            for(int i = 0; i < length; ++i) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    Trait trait = new Trait(jsonObject);
                    Integer id = trait.getId();
                    String json = jsonObject.toString();
                    // The JSON text and the parsed Trait share the trait's Integer id as their
                    // key.
                    uncachedResponses.put(id, json);
                    id = trait.getId();
                    uncachedResources.put(id, trait);
                }
            }
        } catch (Exception e) {
            // malformed responses are ignored
        }

    }

    public Request buildTraitRequest(int id) {
        String url = Uri.parse(ApiUrls.traitUrl(id, this.language)).toString();
        return this.schemaBuilder().url(url).build();
    }

    @Override
    public Trait parseItem(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            return new Trait(jsonObject);
        } catch (JSONException e) {
            // Only JSONException is caught; the caller gets null for a reply that is not a JSON
            // object.
            e.printStackTrace();
            return null;
        }
    }
}
