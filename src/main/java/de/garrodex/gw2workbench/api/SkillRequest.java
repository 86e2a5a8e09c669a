/*
 * Fetches one skill by numeric id in a given language and parses it into a Skill, with a one-hour
 * cache time. The language goes to the URL helper together with the id, and a reply that is not a
 * JSON object gives null to the caller.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Skill;

public final class SkillRequest extends ApiRequest<Skill> {
    private final int skillId;
    private final String language;

    public SkillRequest(int skillId, String lang,
            Function3<? super Skill, ? super Boolean, ? super Boolean, Unit> listener) {
        super(listener);

        // TimeUnit turns one hour into 3600 seconds for setCacheSeconds.
        this.setCacheSeconds(TimeUnit.HOURS.toSeconds(1L));
        this.skillId = skillId;
        this.language = lang;
    }

    @Override
    public Request buildRequest() {
        String url = Uri.parse(ApiUrls.skillUrl(skillId, language)).toString();
        return this.schemaBuilder().url(url).build();
    }

    @Override
    public Skill parseResponse(String responseString) {
        Skill skill;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            skill = new Skill(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            skill = null;
        }

        return skill;
    }
}
