/*
 * Fetches the account bank with the user's key, keeps it for one minute and builds a Bank from the
 * JSON array reply. AuthenticatedRequest routes the auth and scope failures.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import java.util.concurrent.TimeUnit;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Bank;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

public final class BankRequest extends AuthenticatedRequest<Bank> {

    public BankRequest(AuthenticatedListener<Bank> listener) {
        super(listener);
        setCacheSeconds(TimeUnit.MINUTES.toSeconds(1));
    }

    @Override
    public Request buildRequest() {
        // The URL is parsed and rebuilt unchanged; no query parameters are added.
        String url = Uri.parse(ApiUrls.bankUrl).buildUpon()
                .build().toString();
        return schemaBuilder().url(url).build();
    }

    @Override
    public Bank parseResponse(String responseString) {
        try {
            JSONArray o = new JSONArray(responseString);
            return new Bank(o);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
