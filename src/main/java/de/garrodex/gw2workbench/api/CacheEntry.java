/*
 * Holds one cached response string with a long timestamp; both come from the constructor and are
 * only read afterwards.
 */
package de.garrodex.gw2workbench.api;

public final class CacheEntry {
    private long timestamp;
    private final String data;

    public CacheEntry(long timestamp, String data) {
        this.timestamp = timestamp;
        this.data = data;
    }

    public final String getData() {
        return this.data;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
