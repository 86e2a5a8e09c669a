/*
 * Authenticated request for the account's delivery stash. It builds the delivery URL, keeps
 * replies for one minute and parses the JSON object into a Stash, returning null if the body is
 * not valid JSON.
 */
package de.garrodex.gw2workbench.api;

import android.net.Uri;

import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Stash;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeliveryRequest extends AuthenticatedRequest<Stash> {

    public DeliveryRequest(AuthenticatedListener<Stash> listener) {
        super(listener);
        setCacheSeconds(TimeUnit.MINUTES.toSeconds(1));
    }

    @Override
    public Request buildRequest() {
        // buildUpon().build() appends nothing, so the URL is deliveryUrl parsed and serialized
        // again.
        Uri uri = Uri.parse(ApiUrls.deliveryUrl).buildUpon()
                .build();
        String url = uri.toString();
        return schemaBuilder()
                .url(url)
                .build();
    }

    @Override
    public Stash parseResponse(String responseString) {
        try {
            JSONObject response = new JSONObject(responseString);
            return new Stash(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
