/*
 * Runs a map object query, either a text search by name or a lookup inside a BoundingBox, filtered
 * by types and language, and parses the JSON array reply into MapObjects. Each constructor sets
 * only one of name and boundingBox and leaves the other null. buildRequest picks the URL from
 * whichever is set. The Function3 listener goes to the superclass unchanged, and no cache time is
 * set.
 */
package de.garrodex.gw2workbench.api;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.MapObjects;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.osmdroid.util.BoundingBox;

public final class ItemSearchByNameRequest extends ApiRequest<MapObjects> {
    private final List<String> types;
    private final String language;
    private final String name;
    private final BoundingBox boundingBox;

    /**
     * Area query: name stays null, so buildRequest takes the bounding-box branch.
     */
    public ItemSearchByNameRequest(BoundingBox boundingBox, List<String> types, String lang, Function3<? super MapObjects, ? super Boolean, ? super Boolean, Unit> listener) {
        super(listener);
        this.types = types;
        this.language = lang;
        this.name = null;
        this.boundingBox = boundingBox;
    }

    /**
     * Name search: boundingBox stays null, so buildRequest takes the name branch as long as name
     * is non-null.
     */
    public ItemSearchByNameRequest(String name, List<String> types, String lang, Function3<? super MapObjects, ? super Boolean, ? super Boolean, Unit> listener) {
        super(listener);
        this.types = types;
        this.language = lang;
        this.name = name;
        this.boundingBox = null;
    }

    @Override
    public Request buildRequest() {
        String url;
        // Name is checked first, so a name search wins if both are ever set.
        if (name != null) {
            url = ApiUrls.mapSearchUrl(name, types, language);
        } else if (boundingBox != null) {
            url = ApiUrls.mapQueryUrl(boundingBox, types, language);
        } else {
            // This branch is reached only when both are null, for example when the name
            // constructor is passed a null name.
            url = "";
        }

        return baseRequestBuilder()
                .url(url)
                .build();
    }

    @Override
    public MapObjects parseResponse(String responseString) {
        try {
            // The whole array goes into MapObjects; a reply that is not an array gives null.
            JSONArray response = new JSONArray(responseString);
            return new MapObjects(response);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
