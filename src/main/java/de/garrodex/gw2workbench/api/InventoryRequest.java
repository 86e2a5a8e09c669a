/*
 * Fetches the inventory list at accountInventoryUrl with an authenticated request, cached for one
 * minute, and reduces each entry to an ItemCount of its id and count. The listener cast in the
 * constructor bridges List<ItemCount> to the base class's List<? extends ItemCount>; parseResponse
 * returns null when the reply is not a JSON array.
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
import de.garrodex.gw2workbench.model.ItemCount;

public final class InventoryRequest extends AuthenticatedRequest<List<? extends ItemCount>> {
    public InventoryRequest(AuthenticatedListener<List<ItemCount>> listener) {
        super((AuthenticatedListener<List<? extends ItemCount>>) (AuthenticatedListener) listener);
        this.setCacheSeconds(TimeUnit.MINUTES.toSeconds(1L));
    }

    @Override
    public Request buildRequest() {
        String url = Uri.parse(ApiUrls.accountInventoryUrl).buildUpon().build().toString();
        return this.schemaBuilder().url(url).build();
    }

    @Override
    public List<ItemCount> parseResponse(String responseString) {
        List<ItemCount> items;
        try {
            JSONArray array = new JSONArray(responseString);
            items = new ArrayList<>();
            int length = array.length();
            int i = 0;

            while(true) {
                if (i >= length) {
                    return items;
                } else {
                    // JSON nulls and other non-object entries give null here and are skipped, so
                    // the list can be shorter than the array.
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject != null) {
                        // Missing fields fall back to 0, so {"id":12} becomes ItemCount(12, 0).
                        items.add(new ItemCount(jsonObject.optInt("id", 0), jsonObject.optInt("count", 0)));
                    }

                    ++i;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            items = null;
        }

        return items;
    }
}
