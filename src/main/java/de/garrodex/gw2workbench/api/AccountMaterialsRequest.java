/*
 * Fetches the account's material storage and parses the whole JSON array reply into one
 * AccountMaterial. The constructor sets the cache time, buildRequest targets the account materials
 * URL, and parseResponse builds the model.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.AccountMaterial;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

public final class AccountMaterialsRequest extends AuthenticatedRequest<AccountMaterial> {
    public AccountMaterialsRequest(AuthenticatedListener<AccountMaterial> listener) {
        super(listener);
        // One minute converts to 60 seconds of caching.
        setCacheSeconds(TimeUnit.MINUTES.toSeconds(1L));
    }

    @Override
    public Request buildRequest() {
        return schemaBuilder()
                .url(Uri.parse(ApiUrls.accountMaterialsUrl).buildUpon()
                        .build()
                        .toString())
                .build();
    }

    @Override
    public AccountMaterial parseResponse(String responseString) {
        try {
            JSONArray response = new JSONArray(responseString);

            // The array is handed over as a whole, not element by element, so AccountMaterial
            // decides how entries are read.
            return new AccountMaterial(response);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
