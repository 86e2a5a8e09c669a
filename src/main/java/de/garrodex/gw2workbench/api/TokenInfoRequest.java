/*
 * Sends a caller-supplied API key to tokeninfoUrl and parses the reply into an Account2. The
 * constructor sets no cache time, unlike the other requests here.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Account2;

public final class TokenInfoRequest extends AuthenticatedRequest<Account2> {
    private final String apiKey;

    public TokenInfoRequest(String apiKey, AuthenticatedListener<Account2> listener) {
        super(listener);
        this.apiKey = apiKey;
    }

    @Override
    public Request buildRequest() {
        Uri.Builder builder = Uri.parse(ApiUrls.tokeninfoUrl).buildUpon();
        // appendQueryParameter percent-encodes the key, so characters such as + or / reach the
        // server intact.
        builder.appendQueryParameter("access_token", this.apiKey);
        String url = builder.build().toString();
        // the key to check is passed as a query parameter instead of the stored one's header
        return this.schemaBuilder().url(url).removeHeader("Authorization").build();
    }

    @Override
    public Account2 parseResponse(String responseString) {
        // Starting at null means a reply that is not a JSON object returns null.
        Account2 account = null;
        try {
            JSONObject object = new JSONObject(responseString);
            account = new Account2(object);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return account;
    }
}
