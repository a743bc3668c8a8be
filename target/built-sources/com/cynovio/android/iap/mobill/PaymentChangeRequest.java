package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제 정보를 변경 하기 위한 요청 객체입니다.
 */
@SuppressWarnings("FieldCanBeLocal")
class PaymentChangeRequest extends BaseRequest {
    private static final String API_VERSION = "v2.1";

    private final URL url;
    private final String body;

    /**
     * The path is the base URL plus /sdk/v2.1/payments/change, a different API version from the
     * payment log request. Extras go to the base class, not into the body.
     */
    PaymentChangeRequest(@NonNull URL baseUrl, @NonNull String appKey, @NonNull PurchaseStatusRequest paymentRequest)
            throws MalformedURLException, JSONException {
        super(appKey, paymentRequest.getExtras());

        Uri uri =
                Uri.parse(baseUrl.toString()).buildUpon().appendPath("sdk")
                        .appendPath(API_VERSION).appendPath("payments").appendPath("change").build();
        this.url = new URL(uri.toString());
        this.body = buildBody(paymentRequest);
    }

    @NonNull
    private String buildBody(@NonNull PurchaseStatusRequest paymentRequest) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt drops nulls, so a missing accessToken or status is left out. The body holds only
        // these two keys.
        jsonObject.putOpt("accessToken", paymentRequest.getAccessToken());
        jsonObject.putOpt("status", paymentRequest.getPurchaseStatus());

        return jsonObject.toString();
    }

    @Nullable
    @Override
    public String getBody() {
        return body;
    }

    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }

}
