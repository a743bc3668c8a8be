package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reservation request for sdk/v2.1/reserve/<pathSegment>. appendPath encodes pathSegment, so a
 * slash in it does not add a path level.
 */
class ReserveRequest extends BaseRequest {

    private static final String apiVersion = "v2.1";
    private static final String reservePath = "reserve";
    private static final String channelCode = "GF";
    @NonNull
    private final URL url;
    @NonNull
    private final String body;

    ReserveRequest(
            @NonNull URL hostUrl,
            @NonNull String appKey,
            @NonNull String pathSegment,
            @NonNull ProductPrice productPrice
    ) throws MalformedURLException, JSONException {
        super(appKey, productPrice.getMetadata());

        final Uri uri = Uri.parse(hostUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath(reservePath)
                .appendPath(pathSegment)
                .build();

        this.url = new URL(uri.toString());
        this.body = buildBody(productPrice);
    }

    @NonNull
    private static String buildBody(@NonNull ProductPrice productPrice) throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        // putOpt leaves out null fields. A non-finite numeric price makes put throw, and that
        // surfaces as the constructor's JSONException.
        jsonObject.putOpt("userChannel", channelCode);
        jsonObject.putOpt("userKey", productPrice.getUserId());
        jsonObject.putOpt("price", productPrice.getPrice());
        jsonObject.putOpt("currency", productPrice.getPriceCurrencyCode());
        jsonObject.putOpt("productId", productPrice.getProductId());
        jsonObject.putOpt("location", productPrice.getCountryCode());
        // The field names are the server's: the discount code is sent as developerPayload.
        jsonObject.putOpt("developerPayload", productPrice.getDiscountCode());
        // For Custom keys
        final Map<String, String> options = productPrice.getOptions();
        if (options != null) {
            for (String key : options.keySet()) {
                jsonObject.put(key, options.get(key));
            }
        }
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
