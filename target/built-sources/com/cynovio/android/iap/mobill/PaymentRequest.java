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
 * Payment request for sdk/v2.1/payment/<pathSegment>. This uses the singular "payment", unlike the
 * "payments" path of the subscriptions request.
 */
class PaymentRequest extends BaseRequest {

    private static final String apiVersion = "v2.1";
    private final URL url;
    private final String body;

    PaymentRequest(@NonNull URL hostUrl,
                   @NonNull String appKey,
                   @NonNull String pathSegment,
                   @NonNull PurchaseRequest purchaseRequest) throws MalformedURLException, JSONException {
        super(appKey, purchaseRequest.getMetadata());

        final Uri uri = buildUri(hostUrl, pathSegment);
        this.url = new URL(uri.toString());
        this.body = buildBody(purchaseRequest);
    }

    /**
     * appendPath encodes pathSegment, and it stays a single segment after any path already in
     * hostUrl.
     */
    private static Uri buildUri(@NonNull URL hostUrl, @NonNull String pathSegment) {
        return Uri.parse(hostUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("payment")
                .appendPath(pathSegment)
                .build();
    }

    @NonNull
    private static String buildBody(@NonNull PurchaseRequest purchaseRequest) throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        // putOpt skips null fields, and a non-finite numeric price throws JSONException. The field
        // names are the server's: the discount code goes in signature.
        jsonObject
                .putOpt("userChannel", "GF")
                .putOpt("productId", purchaseRequest.getProductId())
                .putOpt("price", purchaseRequest.getPrice())
                .putOpt("currency", purchaseRequest.getPriceCurrencyCode())
                .putOpt("userKey", purchaseRequest.getUserId())
                .putOpt("location", purchaseRequest.getCountryCode())
                .putOpt("receipt", purchaseRequest.getPurchaseData())
                .putOpt("signature", purchaseRequest.getDiscountCode());

        // Options come last and overwrite same-named fields. A null option value removes the key.
        final Map<String, String> options = purchaseRequest.getOptions();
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
