package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ActivePurchasesUrlRequest extends BaseRequest {
    private static final String apiVersion = "v2.1";
    private final URL url;

    @Nullable
    private final String body;

    ActivePurchasesUrlRequest(@NonNull URL baseUrl,
                              @NonNull String appKey,
                              @NonNull String storeCode,
                              @NonNull UserQuery userQuery) throws MalformedURLException, JSONException {
        super(appKey, userQuery.getExtras());

        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("payments")
                .appendPath("activePurchaseList")
                .build();
        this.url = new URL(uri.toString());

        // 요청 본문 정보를 생성합니다.
        this.body = buildRequestBody(storeCode, userQuery);
    }

    @NonNull
    private static String buildRequestBody(@NonNull String storeCode, @NonNull UserQuery userQuery) throws JSONException {
        JSONObject requestBody = new JSONObject();
        if (!userQuery.isIncludeDetails()) {
            requestBody.putOpt("marketId", storeCode);
        }
        requestBody.putOpt("userChannel", "GF");
        requestBody.putOpt("userKey", userQuery.getUserId());
        return requestBody.toString();
    }

    @Nullable
    @Override
    public String getBody() {
        return this.body;
    }

    @NonNull
    @Override
    public URL getUrl() {
        return this.url;
    }
}
