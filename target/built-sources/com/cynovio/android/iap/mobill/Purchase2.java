package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 인 앱 결제 정보를 나타냅니다.
 */
public class Purchase2 {
    private static final String channelKey = "channel";
    private static final String appIdKey = "appId";
    private static final String marketIdKey = "marketId";
    private static final String userIdKey = "userId";
    private static final String paymentSeqKey = "paymentSeq";
    private static final String productIdKey = "productId";
    private static final String productSeqKey = "productSeq";
    private static final String productTypeKey = "productType";
    private static final String paymentIdKey = "paymentId";
    private static final String originalPaymentIdKey = "originalPaymentId";
    private static final String linkedPaymentIdKey = "linkedPaymentId";
    private static final String accessTokenKey = "accessToken";
    private static final String priceKey = "price";
    private static final String currencyKey = "currency";
    private static final String specialPurchaseTypeKey = "specialPurchaseType";
    private static final String purchaseTimeMillisKey = "purchaseTimeMillis";
    private static final String expiryTimeMillisKey = "expiryTimeMillis";
    private static final String developerPayloadKey = "developerPayload";

    private static final List<String> reservedKeys = Arrays.asList(
            channelKey,
            appIdKey,
            marketIdKey,
            userIdKey,
            paymentSeqKey,
            productIdKey,
            productSeqKey,
            productTypeKey,
            paymentIdKey,
            linkedPaymentIdKey,
            originalPaymentIdKey,
            accessTokenKey,
            priceKey,
            currencyKey,
            specialPurchaseTypeKey,
            purchaseTimeMillisKey,
            expiryTimeMillisKey,
            developerPayloadKey
    );

    @NonNull
    private final String rawJson;
    @NonNull
    private final JSONObject json;

    Purchase2(@NonNull JSONObject json) {
        this.rawJson = json.toString();
        this.json = json;
    }

    Purchase2(@NonNull String json) throws JSONException {
        this(new JSONObject(json));
    }

    /**
     * {@code accessToken} 필드 값을 반환합니다.
     *
     * @return {@code accessToken} 필드 값
     */
    @Nullable
    public String getAccessToken() {
        return json.isNull(accessTokenKey) ? null : json.optString(accessTokenKey, null);
    }

    /**
     * {@code developerPayload} 필드 값을 반환합니다.
     *
     * @return {@code developerPayload} 필드 값
     */
    @Nullable
    public String getDeveloperPayload() {
        return json.isNull(developerPayloadKey) ? null : json.optString(developerPayloadKey, null);
    }

    /**
     * {@code expiryTimeMillis} 필드 값을 반환합니다.
     *
     * @return {@code expiryTimeMillis} 필드 값, 없으면 0
     */
    public long getExpiryTimeMillis() {
        return json.isNull(expiryTimeMillisKey) ? 0 : json.optLong(expiryTimeMillisKey, 0);
    }

    /**
     * 기본 필드를 제외한 나머지 필드 정보를 반환합니다.
     *
     * @return 나머지 필드 정보, 없으면 null
     */
    @Nullable
    public Map<String, String> getExtraFields() throws JSONException {
        Map<String, String> result = null;
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!reservedKeys.contains(key)) {
                if (result == null) {
                    result = new HashMap<>();
                }

                result.put(key, json.getString(key));
            }
        }

        return result;
    }

    /**
     * {@code linkedPaymentId} 필드 값을 반환합니다.
     *
     * @return {@code linkedPaymentId} 필드 값
     */
    @Nullable
    public String getLinkedPaymentId() {
        return json.isNull(linkedPaymentIdKey) ? null : json.optString(linkedPaymentIdKey, null);
    }

    /**
     * {@code originalPaymentId} 필드 값을 반환합니다.
     *
     * @return {@code originalPaymentId} 필드 값
     */
    @Nullable
    public String getOriginalPaymentId() {
        return json.isNull(originalPaymentIdKey) ? null : json.optString(originalPaymentIdKey, null);
    }

    /**
     * {@code appId} 필드 값을 반환합니다.
     *
     * @return {@code appId} 필드 값
     */
    @Nullable
    public String getAppId() {
        return json.isNull(appIdKey) ? null : json.optString(appIdKey, null);
    }

    /**
     * {@code paymentId} 필드 값을 반환합니다.
     *
     * @return {@code paymentId} 필드 값
     */
    @Nullable
    public String getPaymentId() {
        return json.isNull(paymentIdKey) ? null : json.optString(paymentIdKey, null);
    }

    /**
     * {@code paymentSeq} 필드 값을 반환합니다.
     *
     * @return {@code paymentSeq} 필드 값
     */
    @Nullable
    public String getPaymentSeq() {
        return json.isNull(paymentSeqKey) ? null : json.optString(paymentSeqKey, null);
    }

    /**
     * {@code productId} 필드 값을 반환합니다.
     *
     * @return {@code productId} 필드 값
     */
    @Nullable
    public String getProductId() {
        return json.isNull(productIdKey) ? null : json.optString(productIdKey, null);
    }

    /**
     * {@code productSeq} 필드 값을 반환합니다.
     *
     * @return {@code productSeq} 필드 값
     */
    @Nullable
    public String getProductSeq() {
        return json.isNull(productSeqKey) ? null : json.optString(productSeqKey, null);
    }

    /**
     * {@code productType} 필드 값을 반환합니다.
     *
     * @return {@code productType} 필드 값
     */
    @Nullable
    public String getProductType() {
        return json.isNull(productTypeKey) ? null : json.optString(productTypeKey, null);
    }

    /**
     * {@code price} 필드 값을 반환합니다.
     *
     * @return {@code price} 필드 값, 없으면 0
     */
    public float getPrice() {
        return json.isNull(priceKey) ? 0 : (float) json.optDouble(priceKey, 0);
    }

    /**
     * {@code currency} 필드 값을 반환합니다.
     *
     * @return {@code currency} 필드 값
     */
    @Nullable
    public String getCurrency() {
        return json.isNull(currencyKey) ? null : json.optString(currencyKey, null);
    }

    /**
     * {@code purchaseTimeMillis} 필드 값을 반환합니다.
     *
     * @return {@code purchaseTimeMillis} 필드 값, 없으면 0
     */
    public long getPurchaseTimeMillis() {
        return json.isNull(purchaseTimeMillisKey) ? 0 : json.optLong(purchaseTimeMillisKey, 0);
    }

    /**
     * {@code specialPurchaseType} 필드 값을 반환합니다.
     * <p>
     * 값이 {@code Sandbox}이면 {@code Test}로 바꾸어 반환합니다.
     *
     * @return {@code specialPurchaseType} 필드 값
     */
    @Nullable
    public String getSpecialPurchaseType() {
        String purchaseType = json.isNull(specialPurchaseTypeKey) ? null : json.optString(specialPurchaseTypeKey, null);
        return "Sandbox".equalsIgnoreCase(purchaseType) ? "Test" : purchaseType;
    }

    /**
     * {@code marketId} 필드 값을 반환합니다.
     *
     * @return {@code marketId} 필드 값
     */
    @Nullable
    public String getMarketId() {
        return json.isNull(marketIdKey) ? null : json.optString(marketIdKey, null);
    }

    /**
     * {@code userId} 필드 값을 반환합니다.
     *
     * @return {@code userId} 필드 값
     */
    @Nullable
    public String getUserId() {
        return json.isNull(userIdKey) ? null : json.optString(userIdKey, null);
    }

    /**
     * 사람이 읽기 쉬운 형식으로 {@link Purchase2} 정보를 반환합니다.
     *
     * @param indentSpaces 들여쓰기 칸 수
     * @return JSON 형식 문자열
     */
    @Nullable
    public String toIndentedJson(int indentSpaces) {
        try {
            return json.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "MobillPurchase: " + this.rawJson;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Purchase2 other = (Purchase2) obj;
        return TextUtils.equals(this.rawJson, other.rawJson);
    }

    @Override
    public int hashCode() {
        return this.rawJson.hashCode();
    }
}
