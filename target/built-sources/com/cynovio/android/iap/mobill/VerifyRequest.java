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
 * Verification request for sdk/v2.1/verify/<pathSegment>. The record's metadata goes to
 * BaseRequest.
 */
class VerifyRequest extends BaseRequest {

    private static final String apiVersion = "v2.1";
    private final URL url;
    private final String body;

    VerifyRequest(
            @NonNull URL hostUrl,
            @NonNull String appKey,
            @NonNull String pathSegment,
            @NonNull PurchaseRecord purchaseRecord) throws MalformedURLException, JSONException {
        super(appKey, purchaseRecord.getMetadata());

        final Uri uri = buildUri(hostUrl, pathSegment);
        this.url = new URL(uri.toString());
        this.body = buildBody(purchaseRecord);
    }

    /**
     * appendPath encodes pathSegment, so it always stays one segment placed after the host's own
     * path.
     */
    private static Uri buildUri(@NonNull URL hostUrl, @NonNull String pathSegment) {
        return Uri.parse(hostUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("verify")
                .appendPath(pathSegment)
                .build();
    }

    @NonNull
    private static String buildBody(@NonNull PurchaseRecord purchaseRecord) throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        // putOpt skips null values. The field names are the server's: the developer payload is
        // sent as signature.
        jsonObject
                .putOpt("userChannel", "GF")
                .putOpt("productId", purchaseRecord.getProductId())
                .putOpt("paymentSeq", purchaseRecord.getPaymentSeq())
                .putOpt("receipt", purchaseRecord.getPurchaseData())
                .putOpt("signature", purchaseRecord.getDeveloperPayload());

        // Options go in last, so they overwrite same-named fields above. A null option value
        // deletes that key.
        final Map<String, String> options = purchaseRecord.getOptions();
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
