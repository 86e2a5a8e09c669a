/*
 * Fetches the account record and parses the JSON object reply into an Account, cached for 60
 * seconds.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Account;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountRequest extends AuthenticatedRequest<Account> {

    public AccountRequest(AuthenticatedListener<Account> listener) {
        super(listener);
        setCacheSeconds(TimeUnit.MINUTES.toSeconds(1L));
    }

    @Override
    public Request buildRequest() {
        return schemaBuilder()
                .url(Uri.parse(ApiUrls.accountUrl).toString())
                .build();
    }

    @Override
    public Account parseResponse(String responseString) {
        try {
            // A reply that is not a JSON object throws JSONException, which is caught below; the
            // caller then gets null instead of an Account.
            JSONObject response = new JSONObject(responseString);
            return new Account(response);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
