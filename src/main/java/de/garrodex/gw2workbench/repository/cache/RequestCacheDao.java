/*
 * Operations on the request cache table, keyed by a hash string and by each entry's expiration
 * time.
 */
package de.garrodex.gw2workbench.repository.cache;

import java.util.List;

public interface RequestCacheDao {
    List<RequestCacheEntry> getAll();

    /**
     * Returns null when no row has the given hash.
     */
    RequestCacheEntry getByHash(String hash);

    void insert(RequestCacheEntry entry);

    void deleteByHash(String hash);

    void deleteExpiredBefore(long before);

    void clear();
}
