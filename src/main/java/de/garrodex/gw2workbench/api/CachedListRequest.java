/*
 * Fetches a list of resources by id and serves ids already held in a cache table keyed by URL
 * hash. The calls have an order. loadFromCache splits the ids into fresh cached entries and
 * uncached ones, and buildRequest then asks only for the uncached ids. deliverResult merges both
 * sources back into idList order, and saveToCache stores each freshly fetched item's raw JSON with
 * an expiry.
 */
package de.garrodex.gw2workbench.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.extensions.ExtensionsKt;
import de.garrodex.gw2workbench.repository.cache.RequestCacheDao;
import de.garrodex.gw2workbench.repository.cache.RequestCacheEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class CachedListRequest<T, R> extends ApiRequest<List<? extends R>> {

    private final List<T> idList;
    /**
     * Filled by loadFromCache; maps each id to its unexpired cache row.
     */
    protected final HashMap<T, RequestCacheEntry> cachedEntries = new HashMap<>();

    /**
     * Holds the cache keys that loadFromCache built for missed ids, so saveToCache can hash the
     * same string again.
     */
    private final HashMap<T, String> uncachedUrls = new HashMap<>();
    private final List<T> uncachedIds = new ArrayList<>();
    /**
     * Raw JSON per id, written by parseBulk during deliverResult; saveToCache stores exactly these
     * entries.
     */
    private final HashMap<T, String> uncachedResponses = new HashMap<>();
    private final Function3<List<? extends R>, Boolean, Boolean, Unit> listener3;

    public CachedListRequest(List<? extends T> idList, ResultListener<List<R>> listener) {
        super((ResultListener<List<? extends R>>) (ResultListener) listener);
        this.idList = (List<T>) idList;
        // The wrapper gives this class its own callback, because the base listener field is
        // private.
        listener3 = new ListCallbackAdapter(listener);
    }

    public CachedListRequest(List<? extends T> idList, Function3<? super List<? extends R>, ? super Boolean, ? super Boolean, Unit> listener) {
        super(listener);
        this.idList = (List<T>) idList;
        this.listener3 = (Function3<List<? extends R>, Boolean, Boolean, Unit>) listener;
    }

    @Override
    public Request buildRequest() {
        // uncachedIds stays empty until loadFromCache runs, so calling this first requests no ids.
        return buildRequestForIds(uncachedIds);
    }

    public abstract Request buildRequestForIds(List<? extends T> uncachedIds);

    public abstract Request buildRequestForId(T id);

    @Override
    public void deliverResult(String response, boolean fromCache, boolean allSuccess) {
        // When anything was cached, the list is built even if the response is null or an error
        // body. The null result goes out only when nothing was cached and the body is missing or
        // invalid.
        if (cachedEntries.size() > 0 || response != null && isValidResponse(response)) {

            final List<R> resultList = new ArrayList<>();
            final HashMap<T, R> uncachedResources = new HashMap<>();
            // parseBulk runs on any non-null body, including an error body when cached entries
            // exist.
            if (response != null)
                parseBulk(response, uncachedResources, uncachedResponses);

            // Example: idList [1, 2, 3] with 1 cached and a reply holding only 3 gives [item 1,
            // item 3]. Ids that are missing or fail to parse are dropped rather than added as
            // nulls.
            for (int i = 0, s = idList.size(); i < s; i++) {
                final T id = idList.get(i);
                R r;
                if (cachedEntries.containsKey(id)) {
                    RequestCacheEntry requestCacheEntry = cachedEntries.get(id);
                    r = parseItem(requestCacheEntry.getData());
                    if (r == null) {
                        continue;
                    }
                } else {
                    r = uncachedResources.get(id);
                    if (r == null) {
                        continue;
                    }
                }
                resultList.add(r);
            }
            if (listener3 != null) {
                listener3.invoke(resultList, fromCache, allSuccess);
            }
        } else {
            if (listener3 != null) {
                listener3.invoke(null, false, allSuccess);
            }
        }
    }

    public abstract R parseItem(String string);

    public abstract void parseBulk(String responseString, HashMap<T, R> uncachedResources,
                                   HashMap<T, String> uncachedResponses);

    public final void saveToCache(RequestCacheDao cacheDao) {
        for (Map.Entry<T, String> entry : uncachedResponses.entrySet()) {
            String url = uncachedUrls.get(entry.getKey());
            if (url == null) {
                Request request = buildRequestForId(entry.getKey());
                HttpUrl httpUrl = request.url();
                url = httpUrl.toString();
            }

            // Expiry is an absolute time in milliseconds. With 86400 cache seconds it is now plus
            // 86,400,000 ms.
            long expiration = System.currentTimeMillis() + (getCacheSeconds() * 1000);
            // Rows are keyed by the MD5 hex of the URL, the same hashing that loadFromCache uses
            // for lookup.
            RequestCacheEntry requestCacheEntry = new RequestCacheEntry(GameUtils.md5Hex(url),
                    entry.getValue(), expiration);
            cacheDao.insert(requestCacheEntry);

        }
    }

    @Override
    public List<R> parseResponse(String responseString) {
        // This class's deliverResult never calls this method and parses through parseBulk and
        // parseItem instead.
        return null;
    }

    public final int loadFromCache(RequestCacheDao cacheDao) {
        for (T id : idList) {
            Request request = buildRequestForId(id);
            // Each id is looked up by the hash of its single-item request as rendered by
            // urlWithHeaders. Expired rows count as misses.
            String url = ExtensionsKt.urlWithHeaders(request).toString();
            RequestCacheEntry fromCache = cacheDao.getByHash(GameUtils.md5Hex(url));
            if (fromCache != null && !fromCache.isExpired()) {
                cachedEntries.put(id, fromCache);
            } else {
                uncachedUrls.put(id, url);
                uncachedIds.add(id);
            }
        }

        // Returns how many ids still need fetching, for example 0 when every id was fresh in the
        // cache.
        return uncachedIds.size();
    }
}
