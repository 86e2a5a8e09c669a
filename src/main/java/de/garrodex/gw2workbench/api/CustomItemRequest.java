/*
 * Loads item definitions through the cached list flow. It uses a bulk URL for the missing ids and
 * a single-item URL per id for the cache keys. parseBulk stores each parsed item under its own id
 * both as an Item2 and as JSON text, which the base class later merges and saves.
 */
package de.garrodex.gw2workbench.api;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Item2;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CustomItemRequest extends CachedListRequest {
    private final String lang;

    public CustomItemRequest(List<Integer> idList, String lang, ResultListener<List<Item2>> listener) {
        super(idList, listener);
        long oneWeek = TimeUnit.DAYS.toSeconds(7);
        // Example: a Math.random() value of 0.5 gives 180,000 s (50 hours). Items then stay cached
        // for 604,800 + 180,000 = 784,800 s, so expiry times differ from one request to the next.
        long offset = (long) (Math.random() * 100 * 60 * 60);
        setCacheSeconds(oneWeek + offset);//cache for 7 days plus a random offset of up to 100 hours
        this.lang = lang;
    }

    @Override
    public Request buildRequestForIds(List uncachedIds) {
        // Both URL builders use baseRequestBuilder and so send the appversion header.
        Request.Builder builder = baseRequestBuilder();
        String s = ApiUrls.itemsUrl(uncachedIds, lang);
        return builder.url(s).build();
    }

    @Override
    public Request buildRequestForId(Object id) {
        // Ids arrive untyped from the raw superclass, so they are read as Number.
        return buildSingleRequest(((Number) id).intValue());
    }

    @Override
    public void parseBulk(String responseString, HashMap uncachedResources, HashMap uncachedResponses) {
        // Any parse failure is swallowed and keeps the items read before it, so no exception
        // reaches deliverResult.
        try {
            JSONArray o = new JSONArray(responseString);
            for (int i = 0, l = o.length(); i < l; i++) {
                // optJSONObject gives null for entries that are not objects, and those entries are
                // skipped.
                JSONObject jsonObject = o.optJSONObject(i);
                if (jsonObject != null) {
                    Item2 item = new Item2(jsonObject);

                    // Keys come from each item's own id rather than its position in the array,
                    // which is how entries are matched against idList.
                    uncachedResponses.put(item.getId(), jsonObject.toString());
                    uncachedResources.put(item.getId(), item);
                }
            }
        } catch (Exception e) {

        }
    }

    public Request buildSingleRequest(int id) {
        Request.Builder builder = baseRequestBuilder();
        String s = ApiUrls.itemUrl(id, lang);
        return builder.url(s).build();
    }

    @Override
    public Item2 parseItem(String string) {
        try {
            JSONObject o = new JSONObject(string);
            Item2 item = new Item2(o);
            return item;
        } catch (Exception e) {
            // A broken cache row yields null, and deliverResult skips it.
            return null;
        }
    }
}
