/*
 * Authenticated request for the account wallet with a one-minute cache lifetime. Unlike the other
 * single-result requests, it reads the reply as a JSON array and passes the whole array to the
 * Wallet constructor.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Wallet;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

public final class WalletRequest extends AuthenticatedRequest<Wallet> {

    public WalletRequest(AuthenticatedListener<Wallet> listener) {
        super(listener);
        setCacheSeconds(TimeUnit.MINUTES.toSeconds(1));
    }

    @Override
    public Request buildRequest() {
        Uri uri = Uri.parse(ApiUrls.walletUrl).buildUpon()
                .build();
        String url = uri.toString();
        return schemaBuilder()
                .url(url)
                .build();
    }

    @Override
    public Wallet parseResponse(String responseString) {
        try {
            // A reply that is a JSON object rather than an array throws here, and the method then
            // returns null.
            JSONArray response = new JSONArray(responseString);
            return new Wallet(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
