/*
 * Builds the request that registers an item consumption. It resolves the consume endpoint from a
 * base URL and serializes the payment sequence and access token into a JSON body. Both are
 * computed once in the constructor and returned by the getters.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 소진할 아이템 정보를 서버에 등록하기 위한 정보를 가집니다.
 */
@SuppressWarnings("FieldCanBeLocal")
class ServiceConsumeRequest extends BaseRequest {
    private static final String API_VERSION = "v1";

    private final URL url;
    private final String body;

    ServiceConsumeRequest(@NonNull URL baseUrl, @NonNull String appKey, @NonNull ConsumeRequest consumeRequest)
            throws MalformedURLException, JSONException {
        super(appKey, consumeRequest.getExtras());

        // Unlike the payment requests, the path has no sdk segment, so the result is
        // <base>/v1/service/consume.
        Uri uri =
                Uri.parse(baseUrl.toString()).buildUpon().appendPath(API_VERSION)
                        .appendPath("service").appendPath("consume").build();
        this.url = new URL(uri.toString());
        this.body = buildBody(consumeRequest);
    }

    @NonNull
    private String buildBody(@NonNull ConsumeRequest consumeRequest) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt drops null values, so only the fields that the consume request actually supplies
        // appear in the body.
        jsonObject.putOpt("paymentSeq", consumeRequest.getPaymentSequence());
        jsonObject.putOpt("accessToken", consumeRequest.getAccessToken());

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
