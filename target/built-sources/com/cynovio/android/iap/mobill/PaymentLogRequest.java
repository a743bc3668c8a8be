package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제 로그를 서버에 등록하기 위한 정보를 가집니다.
 */
public final class PaymentLogRequest extends BaseRequest {
    private static final String API_VERSION = "v2.0";

    @NonNull
    private final URL url;
    @Nullable
    private final String body;

    /**
     * The path is the base URL plus /sdk/v2.0/paymentLogs/write, so a base path /api gives
     * /api/sdk/v2.0/paymentLogs/write. Extras go to the base class, not into the JSON body.
     */
    PaymentLogRequest(@NonNull URL baseUrl, @NonNull String appKey, @NonNull PaymentLog paymentLog)
            throws MalformedURLException, JSONException {
        super(appKey, paymentLog.getExtras());

        Uri uri =
                Uri.parse(baseUrl.toString()).buildUpon().appendPath("sdk")
                        .appendPath(API_VERSION)
                        .appendPath("paymentLogs").appendPath("write").build();
        this.url = new URL(uri.toString());
        this.body = buildBody(paymentLog);
    }

    @NonNull
    private String buildBody(@NonNull PaymentLog paymentLog) throws JSONException {
        // putOpt skips null values, so an unset status, payload or receipt is left out of the body
        // rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("marketId", paymentLog.getMarketId());
        jsonObject.putOpt("category", paymentLog.getCategory());
        jsonObject.putOpt("status", paymentLog.getStatus());
        jsonObject.putOpt("paymentSeq", paymentLog.getPaymentSeq());
        jsonObject.putOpt("stepCode", paymentLog.getStepCode());
        jsonObject.putOpt("message", paymentLog.getMessage());
        jsonObject.putOpt("payload", paymentLog.getPayload());
        jsonObject.putOpt("receipt", paymentLog.getReceipt());
        // The key is spelled occuredYmdt and the time is sent as a number; another key name
        // changes what the server receives.
        jsonObject.putOpt("occuredYmdt", paymentLog.getOccurredTime());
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
