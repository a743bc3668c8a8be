package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.android.gamebase.base.JsonUtil;

/**
 * 인 앱 상품 정보를 나타냅니다.
 */
public class ProductDetails {
    private static final String productIdKey = "productId";
    private static final String productSeqKey = "productSeq";
    private static final String productTypeKey = "productType";
    private static final String productNameKey = "productName";
    private static final String usingStatusKey = "usingStatus";

    private static final String[] reservedKeys = {
            productIdKey,
            productSeqKey,
            productTypeKey,
            productNameKey,
            usingStatusKey,
    };

    @NonNull
    private final String rawJson;

    @NonNull
    private final JSONObject json;

    ProductDetails(@NonNull JSONObject json) {
        this.rawJson = json.toString();
        this.json = json;
    }

    ProductDetails(@NonNull String json) throws JSONException {
        this(new JSONObject(json));
    }

    /**
     * 기본 필드를 제외한 나머지 필드 정보를 반환합니다.
     *
     * @return 나머지 필드 정보, 없으면 null
     */
    @Nullable
    public Map<String, Object> getExtraFields() {
        Map<String, Object> result;
        try {
            result = JsonUtil.toMap(this.json);
        } catch (org.json.JSONException e) {
            return null;
        }
        for (String key : reservedKeys) {
            result.remove(key);
        }
        return result.isEmpty() ? null : result;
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
     * {@code productName} 필드 값을 반환합니다.
     *
     * @return {@code productName} 필드 값
     */
    @Nullable
    public String getProductName() {
        return json.isNull(productNameKey) ? null : json.optString(productNameKey, null);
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
     * {@code usingStatus} 필드가 이용 중({@code USE})인지 반환합니다.
     *
     * @return {@code usingStatus} 필드가 {@code USE}이면 true, 그렇지 않으면 false
     */
    public boolean isUsing() {
        String value = json.isNull(usingStatusKey) ? null : json.optString(usingStatusKey, null);
        return value != null && value.equalsIgnoreCase("USE");
    }

    /**
     * 사람이 읽기 쉬운 형식으로 {@link ProductDetails} 정보를 반환합니다.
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
        return "MobillProductDetails: " + this.rawJson;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ProductDetails mobillProductDetails = (ProductDetails) obj;
        return TextUtils.equals(this.rawJson, mobillProductDetails.rawJson);
    }

    @Override
    public int hashCode() {
        return this.rawJson.hashCode();
    }
}
