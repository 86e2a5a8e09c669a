/*
 * Searches items by text, optionally recipes only, in a given language, and returns the matching
 * item ids as integers. The URL comes from ApiUrls.itemSearchUrl, and parseResponse keeps only
 * non-negative integer elements, in reply order. No cache time is set here.
 */
package de.garrodex.gw2workbench.api;

import de.garrodex.gw2workbench.model.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

public final class ItemSearchRequest extends ApiRequest<List<? extends Integer>> {
    private final String searchString;
    private final boolean recipeOnly;
    private final String language;

    public ItemSearchRequest(String searchstring, boolean recipeOnly, String lang, Function3<? super List<Integer>, ? super Boolean, ? super Boolean, Unit> listener) {
        // Raw cast: the listener takes List<X>, the base class passes List<? extends X>.
        super((Function3) listener);
        this.searchString = searchstring;
        this.recipeOnly = recipeOnly;
        this.language = lang;
    }

    @Override
    public Request buildRequest() {
        // searchString, recipeOnly and language all go into the search URL.
        return this.baseRequestBuilder().url(ApiUrls.itemSearchUrl(searchString, recipeOnly, language)).build();
    }

    @Override
    public List<Integer> parseResponse(String responseString) {
        try {
            JSONArray response = new JSONArray(responseString);
            List<Integer> ids = new ArrayList<>();

            for (int i = 0; i < response.length(); i++) {
                // optInt returns the fallback of -1 for an element that cannot be read as a
                // number.
                int id = response.optInt(i, -1);
                // Example: a reply of [12, "x", 7] gives [12, 7], because "x" becomes -1 and is
                // dropped, along with any negative number.
                if (id > -1) {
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
