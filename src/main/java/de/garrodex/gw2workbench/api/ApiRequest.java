/*
 * Base for the API calls. Subclasses build an OkHttp request and parse the reply body, while this
 * class holds the cache lifetime and the callback. deliverResult screens known error bodies before
 * it calls parseResponse and passes the result to the listener.
 */
package de.garrodex.gw2workbench.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import okhttp3.Request;

public abstract class ApiRequest<T> {

    /**
     * Both constructors store the callback here as a Kotlin three-argument function taking result,
     * fromCache and allSuccess.
     */
    private final Function3<T, Boolean, Boolean, Unit> listener;

    private long cacheSeconds;

    public ApiRequest(ResultListener<T> listener) {
        this.listener = new ListenerAdapter(listener);
    }

    protected Request.Builder baseRequestBuilder(){
        // Unlike schemaBuilder, this builder carries only the appversion header and never a schema
        // header.
        return new Request.Builder().header("appversion", String.valueOf(106));
    }

    protected Request.Builder schemaBuilder() {
        Request.Builder builder = new Request.Builder();
        // The schema header is added only when a subclass overrides getSchemaVersion with a
        // non-empty value.
        if (getSchemaVersion().length() > 0) {
            builder.addHeader("X-Schema-Version", getSchemaVersion());
        }
        return builder;
    }

    public ApiRequest(Function3<? super T, ? super Boolean, ? super Boolean, Unit> listener) {
        this.listener = (Function3<T, Boolean, Boolean, Unit>) listener;
    }

    public abstract Request buildRequest();

    public abstract T parseResponse(String responseString);

    protected String getSchemaVersion() {
        return "";
    }

    public final long getCacheSeconds() {
        return cacheSeconds;
    }

    protected final void setCacheSeconds(long cacheSeconds) {
        this.cacheSeconds = cacheSeconds;
    }

    /**
     * Matching is by exact prefix, so the pretty-printed forms match only with the newline and the
     * two-space indent. Any other body counts as valid.
     */
    protected final boolean isValidResponse(String response) {
        return !response.startsWith("{\"error\"")
                && !response.startsWith("{\n" +
                "  \"text\": \"no such id\"")
                && !response.startsWith("{\n" +
                "  \"text\": \"ErrTimeout\"");
    }

    public void deliverResult(String response, boolean fromCache, boolean allSuccess) {
        if (response != null && isValidResponse(response)) {
            if (listener != null) {
                listener.invoke(parseResponse(response), fromCache, allSuccess);
            }
        } else {
            if (listener != null) {
                // A failure always reports a null result with fromCache false, while allSuccess is
                // passed through unchanged.
                listener.invoke(null, false, allSuccess);
            }
        }
    }
}
