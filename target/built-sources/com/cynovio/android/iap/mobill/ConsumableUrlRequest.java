package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConsumableUrlRequest extends BaseRequest {
    private static final String apiVersion = "v2.1";
    private final URL url;

    @Nullable
    private final String body;

    ConsumableUrlRequest(@NonNull URL baseUrl,
                         @NonNull String appKey,
                         @NonNull String storeCode,
                         @NonNull UserLookup userLookup) throws MalformedURLException, JSONException {
        super(appKey, userLookup.getExtras());

        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("payments")
                .appendPath("consumable2")
                .build();
        this.url = new URL(uri.toString());

        // 요청 본문 정보를 생성합니다.
        this.body = buildRequestBody(storeCode, userLookup);
    }

    @NonNull
    private static String buildRequestBody(@NonNull String storeCode, @NonNull UserLookup userLookup) throws JSONException {
        JSONObject requestBody = new JSONObject();
        if (!userLookup.isIncludeHistory()) {
            requestBody.putOpt("marketIds", new JSONArray(Collections.singletonList(storeCode)));
        }
        requestBody.putOpt("userChannel", "GF");
        requestBody.putOpt("userKey", userLookup.getUserId());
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
