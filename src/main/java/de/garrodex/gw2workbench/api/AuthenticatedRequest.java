/*
 * Base for calls that need the user's API key. It adds a Bearer header and sorts each reply into a
 * result, an unauthorized outcome or a missing-scope outcome.
 */
package de.garrodex.gw2workbench.api;

import de.garrodex.gw2workbench.data.UserDataStore;
import okhttp3.Request;

public abstract class AuthenticatedRequest<T> extends ApiRequest<T> {

    /**
     * Kept separately because the base listener field is private and reaches only onResult, not
     * the failure callbacks.
     */
    private final AuthenticatedListener<T> listener2;

    public AuthenticatedRequest(AuthenticatedListener<T> listener) {
        super(listener);
        this.listener2 = listener;
    }

    private boolean isAuthorized(String response) {
        // The invalid key check needs the whole body to match, including the closing brace, while
        // the other two checks are prefixes.
        return !response.startsWith("{\n" +
                "  \"text\": \"endpoint requires authentication\"") && !response.startsWith("{\n" +
                "  \"text\": \"invalid key\"\n" +
                "}") && !response.startsWith("{\n" +
                "  \"text\": \"Invalid ");
    }

    private boolean hasScope(String response) {
        return !response.startsWith("{\n" +
                "  \"text\": \"requires scope");
    }


    @Override
    protected Request.Builder schemaBuilder() {
        UserDataStore userDataStorage = UserDataStore.getInstance();
        String apiKey = userDataStorage.getApiKey();
        Request.Builder builder = super.schemaBuilder();
        // With an empty stored key the request goes out without an Authorization header.
        if (apiKey.length() > 0) {
            builder.addHeader("Authorization", "Bearer " + apiKey);
        }
        return builder;
    }

    @Override
    public void deliverResult(String response, boolean fromCache, boolean allSuccess) {
        // Checks run in a fixed order: generic error bodies first give a null result, then auth
        // failures are checked, then scope. A generic error body therefore never reaches
        // onUnauthorized.
        if (response != null && isValidResponse(response)) {
            if (isAuthorized(response)) {
                if (hasScope(response)) {
                    listener2.onResult(parseResponse(response), fromCache, allSuccess);
                } else {
                    listener2.onMissingScope();
                }
            } else {
                listener2.onUnauthorized();
            }
        } else {
            listener2.onResult(null, false, allSuccess);
        }

    }
}
