/*
 * Fetches the list of characters at charactersUrl with one authenticated request and turns the
 * JSON array reply into Character objects, with the same one-minute cache time as the
 * single-character request. The listener is typed for List<Character> but the base class expects
 * List<? extends Character>, so the constructor bridges the two; parseResponse returns a new list,
 * or null when the reply is not a JSON array.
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
import de.garrodex.gw2workbench.model.Character;

public final class CharactersRequest extends AuthenticatedRequest<List<? extends Character>> {
    public CharactersRequest(AuthenticatedListener<List<Character>> listener) {
        // Java generics are not covariant, so the listener goes through a raw cast; the cast is
        // unchecked, but erasure makes both types the same at runtime.
        super((AuthenticatedListener<List<? extends Character>>) (AuthenticatedListener) listener);
        this.setCacheSeconds(TimeUnit.MINUTES.toSeconds(1L));
    }

    @Override
    public Request buildRequest() {
        String url = Uri.parse(ApiUrls.charactersUrl).toString();
        return this.schemaBuilder().url(url).build();
    }

    @Override
    protected String getSchemaVersion() {
        return "2019-12-19T00:00:00.000Z";
    }

    @Override
    public List<Character> parseResponse(String responseString) {
        List<Character> characters;
        try {
            JSONArray array = new JSONArray(responseString);
            characters = new ArrayList<>();
            int length = array.length();
            int i = 0;

            while(true) {
                if (i >= length) {
                    return characters;
                } else {
                    // Elements that are not objects are skipped, so a reply of [{...}, 7, {...}]
                    // yields two characters.
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject != null) {
                        characters.add(new Character(jsonObject));
                    }

                    ++i;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            characters = null;
        }

        return characters;
    }
}
