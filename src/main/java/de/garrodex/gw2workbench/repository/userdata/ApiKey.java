/*
 * Holds one stored API key with its display name, its permission list kept as JSON array text, and
 * a creation time in milliseconds. Companion.create builds a key from a plain permission list,
 * turning it into that JSON text and stamping the current time, while getPermissions parses the
 * text back into a list. Gson annotations name the fields for JSON, and the database layer reads
 * through the getters and rebuilds objects with the four-argument constructor. Equality and hash
 * use all four fields, so the same key saved at two different times gives two unequal objects.
 */
package de.garrodex.gw2workbench.repository.userdata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public final class ApiKey {
    /**
     * Single factory instance; Companion's private constructor makes this field the only way to
     * reach create.
     */
    public static final Companion Companion = new Companion();

    @SerializedName("key")
    private final String apiKey;
    @SerializedName("keyname")
    private final String keyName;
    @SerializedName("jsonPermissions")
    private final String jsonPermissions;
    @SerializedName("timestamp")
    private final long timestamp;

    public ApiKey(String apiKey, String keyName, String jsonPermissions, long timestamp) {
        this.apiKey = apiKey;
        this.keyName = keyName;
        this.jsonPermissions = jsonPermissions;
        this.timestamp = timestamp;
    }

    public final String getApiKey() {
        return apiKey;
    }

    public final String getJsonPermissions() {
        return jsonPermissions;
    }

    public final String getKeyName() {
        return keyName;
    }

    /**
     * Parses the stored JSON array of permissions; yields an empty list if it is no array.
     */
    public final List<String> getPermissions() {
        // Starts empty and is returned as is when the text is not an array or fails to parse, so
        // callers get an empty list rather than null.
        ArrayList<String> list = new ArrayList<>();
        try {
            // Text not enclosed in brackets, such as a plain word, skips parsing entirely.
            if (jsonPermissions.startsWith("[") && jsonPermissions.endsWith("]")) {
                JSONArray jsonArray = new JSONArray(jsonPermissions);
                int length = jsonArray.length();
                int i = 0;
                while (i < length) {
                    // optString yields each element as text in array order, e.g.
                    // ["account","wallet"] gives both strings; non-string elements come back in
                    // their string form.
                    String permission = jsonArray.optString(i);
                    if (permission != null) {
                        list.add(permission);
                    }
                    ++i;
                }
            }
        } catch (JSONException e) {
            // The whole array is parsed before any element is added, so bracketed but malformed
            // text still ends with an empty list.
            e.printStackTrace();
        }
        return list;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ApiKey) {
                ApiKey otherKey = (ApiKey) other;
                if (Objects.equals(apiKey, otherKey.apiKey) && Objects.equals(keyName, otherKey.keyName)
                        && Objects.equals(jsonPermissions, otherKey.jsonPermissions) && timestamp == otherKey.timestamp) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the three strings and the timestamp in declaration order with 31 as multiplier; a
        // null string counts as 0.
        int result = (apiKey != null ? apiKey.hashCode() : 0) * 31;
        result = (result + (keyName != null ? keyName.hashCode() : 0)) * 31;
        return (result + (jsonPermissions != null ? jsonPermissions.hashCode() : 0)) * 31 + Long.hashCode(timestamp);
    }

    @Override
    public String toString() {
        return "ApiKey(apiKey=" + apiKey + ", keyName=" + keyName + ", jsonPermissions=" + jsonPermissions
                + ", timestamp=" + timestamp + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A null permission list gives an empty JSON array and a null name becomes an empty name;
         * the key string itself is passed through unchanged.
         */
        public final ApiKey create(String apiKey, String keyName, List<String> permissions) {
            JSONArray jsonArray = new JSONArray();
            if (permissions != null) {
                for (String perm : permissions) {
                    jsonArray.put(perm);
                }
            }
            String name = keyName == null ? "" : keyName;
            // Stamping the current time means two calls with identical arguments yield unequal
            // objects.
            return new ApiKey(apiKey, name, jsonArray.toString(), System.currentTimeMillis());
        }
    }
}
