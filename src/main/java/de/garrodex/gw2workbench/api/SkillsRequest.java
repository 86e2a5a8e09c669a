/*
 * Fetches many skills by integer id through CachedListRequest, with a one-hour cache time and a
 * language on every URL. buildRequestForIds makes one bulk request for a list of ids and
 * buildRequestForId one request for a single id; parseBulk fills two caller-supplied maps from a
 * bulk reply, and parseItem rebuilds a Skill from one JSON object's text.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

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
import de.garrodex.gw2workbench.model.Skill;

public final class SkillsRequest extends CachedListRequest {
    private final String language;

    public SkillsRequest(List<Integer> idList, String lang,
            Function3<? super List<Skill>, ? super Boolean, ? super Boolean, Unit> listener) {
        super(idList, listener);
        this.setCacheSeconds(TimeUnit.HOURS.toSeconds(1L));
        this.language = lang;
    }

    @Override
    public Request buildRequestForIds(List uncachedIds) {
        Request.Builder builder = this.schemaBuilder();
        String url = ApiUrls.skillsUrl(uncachedIds, this.language);
        return builder.url(url).build();
    }

    @Override
    public Request buildRequestForId(Object id) {
        // Ids may arrive as any Number and are narrowed to int; a non-Number id throws
        // ClassCastException.
        return this.buildSkillRequest(((Number) id).intValue());
    }

    @Override
    public void parseBulk(String responseString, HashMap uncachedResources, HashMap uncachedResponses) {
        try {
            // Entries put into the maps before a failure stay there, because both maps are changed
            // in place.
            JSONArray array = new JSONArray(responseString);
            int length = array.length();

            for(int i = 0; i < length; ++i) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    Skill skill = new Skill(jsonObject);
                    Integer id = skill.getId();
                    String json = jsonObject.toString();
                    // Both maps are keyed by the skill's Integer id, so lookups must use Integer
                    // keys, not Long or String.
                    uncachedResponses.put(id, json);
                    id = skill.getId();
                    uncachedResources.put(id, skill);
                }
            }
        } catch (Exception e) {
            // malformed responses are ignored
        }

    }

    public Request buildSkillRequest(int id) {
        String url = Uri.parse(ApiUrls.skillUrl(id, this.language)).toString();
        return this.schemaBuilder().url(url).build();
    }

    @Override
    public Skill parseItem(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            return new Skill(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
