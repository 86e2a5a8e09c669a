/*
 * In-memory map from int ids to values, each of which expires a fixed time after it was put.
 * Expired entries are removed lazily, only when get finds them. Nothing else evicts entries, so
 * expired entries that are never read stay in the array. Putting the same id again replaces the
 * entry and restarts its lifetime.
 */
package de.garrodex.gw2workbench.repository.cache;

import android.util.SparseArray;

public class ExpiringCache<T> {

    private SparseArray<Entry2<T>> entries = new SparseArray<>();
    private long ttlMillis;

    public ExpiringCache(long ttlMillis) {
        this.ttlMillis = ttlMillis;
    }

    public void put(T value, int id) {
        entries.put(id, new Entry2<>(value, System.currentTimeMillis() + ttlMillis));
    }

    public T get(int id) {
        Entry2<T> entry = entries.get(id);
        if (entry != null) {
            // The check is strictly greater. With a ttl of 1000 ms and a put at 5000, a get at
            // 6000 still returns the value, and a get at 6001 returns null and drops the entry.
            if (System.currentTimeMillis() > entry.expiresAt) {
                entries.delete(id);
                return null;
            } else {
                return entry.getValue();
            }
        }
        // Null also comes back for an id never put, so callers cannot tell a miss from an expired
        // entry.
        return null;
    }

    public static class Entry2<T> {
        private T value;
        private long expiresAt;

        public Entry2(T value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }

        public T getValue() {
            return value;
        }
    }
}
