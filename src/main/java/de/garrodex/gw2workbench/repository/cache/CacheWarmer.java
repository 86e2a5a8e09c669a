/*
 * Deletes the cached item responses for the given ids, in each of four languages, from the request
 * cache. For every id and language it builds the item URL, hashes it with GameUtils.md5Hex and
 * deletes the row with that hash.
 */
package de.garrodex.gw2workbench.repository.cache;

import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.model.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class CacheWarmer implements Runnable {

    private List<Integer> ids = new ArrayList<>();
    private RequestCacheDao cache;

    private String[] languages = new String[]{"en", "de", "fr", "es"};

    public CacheWarmer(List<Integer> ids, RequestCacheDao cache) {
        // The ids are copied into this instance's own list, so later changes to the caller's list
        // do not affect run.
        this.ids.addAll(ids);
        this.cache = cache;
    }

    // Removes the cached item response of every id in each of the languages
    @Override
    public void run() {
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i);
            for (String language : languages) {
                String url = ApiUrls.itemUrl(id, language);
                String hash = GameUtils.md5Hex(url);
                // Two ids produce eight deletions. A hash with no matching row deletes nothing.
                cache.deleteByHash(hash);
            }
        }
    }
}
