package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for a user's subscriptions at sdk/v2.1/payments/userSubscriptions. The query's extras go
 * to BaseRequest.
 */
class UserSubscriptionsRequest extends BaseRequest {

    private static final String apiVersion = "v2.1";

    private final URL url;
    private final String body;

    UserSubscriptionsRequest(@NonNull URL hostUrl,
                             @NonNull String appKey,
                             @NonNull SubscriptionQuery querySubscription) throws MalformedURLException, JSONException {
        super(appKey, querySubscription.getExtras());

        // appendPath adds segments after any path already in hostUrl and encodes each one. A host
        // path of /base yields /base/sdk/v2.1/payments/userSubscriptions.
        final Uri uri = Uri.parse(hostUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("payments")
                .appendPath("userSubscriptions")
                .build();

        this.url = new URL(uri.toString());
        this.body = buildBody(querySubscription);
    }

    @NonNull
    private static String buildBody(@NonNull SubscriptionQuery subscriptionQuery) throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        // putOpt skips null values, so a null user ID leaves userKey out of the body rather than
        // sending JSON null.
        jsonObject.putOpt("userChannel", "GF");
        jsonObject.putOpt("userKey", subscriptionQuery.getUserId());
        jsonObject.putOpt("includeExpired", subscriptionQuery.isIncludeExpiredSubscriptions());
        return jsonObject.toString();
    }

    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }

    @Nullable
    @Override
    public String getBody() {
        return body;
    }

}
