/*
 * Immutable row of the request cache: a lookup hash, an optional data string, and an expiration
 * time that is compared with System.currentTimeMillis.
 */
package de.garrodex.gw2workbench.repository.cache;

import com.google.gson.annotations.SerializedName;

public class RequestCacheEntry {
    @SerializedName("hash")
    private final String hash;
    @SerializedName("data")
    private final String data;
    /**
     * Gson reads and writes this field under the JSON name expdate, while the database column
     * keeps the name expirationDate.
     */
    @SerializedName("expdate")
    private final long expirationDate;

    public RequestCacheEntry(String hash, String data, long expirationDate) {
        this.hash = hash;
        this.data = data;
        this.expirationDate = expirationDate;
    }

    public String getData() {
        return data;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public String getHash() {
        return hash;
    }

    /**
     * The check is strict, so an entry whose expirationDate equals the current millisecond still
     * counts as valid.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > expirationDate;
    }
}
