/*
 * Fetches a single character by name: the constructor keeps the name and a one-minute cache time,
 * buildRequest puts the URL for that name onto the builder from schemaBuilder, and parseResponse
 * turns the reply into a Character. A failed parse gives null instead of an exception, so
 * listeners must accept a null result.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Character;

public final class CharacterRequest extends AuthenticatedRequest<Character> {
    private final String name;

    public CharacterRequest(String name, AuthenticatedListener<Character> listener) {
        super(listener);
        this.name = name;
        // TimeUnit converts one minute to 60 seconds for setCacheSeconds.
        this.setCacheSeconds(TimeUnit.MINUTES.toSeconds(1L));
    }

    @Override
    public Request buildRequest() {
        String url = Uri.parse(ApiUrls.characterUrl(name)).buildUpon().build().toString();
        return this.schemaBuilder().url(url).build();
    }

    @Override
    protected String getSchemaVersion() {
        return "2019-12-19T00:00:00.000Z";
    }

    @Override
    public Character parseResponse(String responseString) {
        Character character;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            character = new Character(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            character = null;
        }

        return character;
    }
}
