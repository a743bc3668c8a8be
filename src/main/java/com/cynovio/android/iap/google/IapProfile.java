package com.cynovio.android.iap.google;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제 프로파일 정보 클래스
 * <p>
 * 결제에 필요한 추가 입력 정보입니다.
 */
public class IapProfile {
    /**
     * JSON keys inside the encoded profile. Renaming them breaks decoding of profiles encoded
     * earlier.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_SEQ = "seq";
    /**
     * These indices, not the type names, are stored in the JSON. Their values must stay fixed and
     * map both ways in toProductTypeName and toProductTypeIndex.
     */
    private static final int TYPE_CONSUMABLE = 0;
    private static final int TYPE_NON_CONSUMABLE = 1;
    private static final int TYPE_AUTO_RENEWABLE = 2;
    private static final int TYPE_NON_RENEWABLE = 3;
    private static final int TYPE_CONSUMABLE_AUTO_RENEWABLE = 4;
    @NonNull
    private final String productType;
    @NonNull
    private final String sequence;
    @NonNull
    private final String encodedProfile;

    /**
     * 입력된 인덱스에 해당하는 상품 타입명 조회
     *
     * @param productTypeIndex 상품 타입 인덱스
     * @return 상품 타입명
     */
    private static String toProductTypeName(int productTypeIndex) {
        // Any index outside 0 to 4 throws IllegalArgumentException, which decode passes on as an
        // unchecked exception, not as JSONException.
        switch (productTypeIndex) {
            case TYPE_CONSUMABLE: {
                return "CONSUMABLE";
            }
            case TYPE_NON_CONSUMABLE: {
                return "NON_CONSUMABLE";
            }
            case TYPE_AUTO_RENEWABLE: {
                return "AUTO_RENEWABLE";
            }
            case TYPE_NON_RENEWABLE: {
                return "NON_RENEWABLE";
            }
            case TYPE_CONSUMABLE_AUTO_RENEWABLE: {
                return "CONSUMABLE_AUTO_RENEWABLE";
            }
        }

        throw new IllegalArgumentException("Unknown product type index.");
    }

    /**
     * 입력된 상품 타입에 해당하는 상품 타입 인덱스 조회
     *
     * @param productType 상품 타입
     * @return 상품 타입 인덱스
     */
    private static int toProductTypeIndex(@NonNull String productType) {
        // Names must match exactly, including case; anything else throws IllegalArgumentException.
        switch (productType) {
            case "CONSUMABLE": {
                return TYPE_CONSUMABLE;
            }
            case "NON_CONSUMABLE": {
                return TYPE_NON_CONSUMABLE;
            }
            case "AUTO_RENEWABLE": {
                return TYPE_AUTO_RENEWABLE;
            }
            case "NON_RENEWABLE": {
                return TYPE_NON_RENEWABLE;
            }
            case "CONSUMABLE_AUTO_RENEWABLE": {
                return TYPE_CONSUMABLE_AUTO_RENEWABLE;
            }
        }

        throw new IllegalArgumentException("Unknown product type.");
    }

    /**
     * Base64 문자열을 디코드하여 {@link IapProfile}을 생성합니다.
     *
     * @param encodedProfile Base64 문자열
     * @return {@link IapProfile}
     * @throws JSONException JSON 처리에 실패한 경우
     */
    public static IapProfile decode(@NonNull String encodedProfile) throws JSONException {
        return new IapProfile(encodedProfile);
    }

    /**
     * {@link IapProfile} 생성기를 생성한다.
     *
     * @return {@link IapProfileBuilder} 인스턴스
     */
    public static IapProfileBuilder builder() {
        return new IapProfileBuilder();
    }

    @NonNull
    private JSONObject toJsonObject() throws JSONException {
        return new JSONObject().putOpt(KEY_TYPE, toProductTypeIndex(productType))
            .putOpt(KEY_SEQ, sequence);
    }

    /**
     * Base64 문자열로 인코딩된 결제 프로파일을 조회합니다.
     *
     * @return Base64 문자열
     */
    @NonNull
    public String getEncodedProfile() {
        return encodedProfile;
    }

    public boolean matchesEncodedProfile(@Nullable String encodedProfile) {
        return this.encodedProfile.equals(encodedProfile);
    }

    /**
     * 결제 순번을 조회합니다.
     *
     * @return 결제 순번
     */
    @NonNull
    public String getSequence() {
        return sequence;
    }

    /**
     * 결제 상품 타입을 조회합니다.
     *
     * @return 상품 타입
     */
    @NonNull
    public String getProductType() {
        return productType;
    }

    @Nullable
    public String toPrettyJson() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapProfile: " + toPrettyJson();
    }

    private IapProfile(@NonNull String encodedProfile) throws JSONException {
        // Uses the same flag as encoding below; changing one without the other breaks the round
        // trip. Malformed Base64 throws IllegalArgumentException, while bad JSON or a missing key
        // throws JSONException.
        this(new JSONObject(new String(Base64.decode(encodedProfile, 0x02))));
    }

    private IapProfile(@NonNull JSONObject profile) throws JSONException {
        this(
            toProductTypeName(profile.getInt(KEY_TYPE)),
            profile.getString(KEY_SEQ)
        );
    }

    private IapProfile(@NonNull String productType, @NonNull String sequence)
        throws JSONException {
        this.productType = productType;
        this.sequence = sequence;
        // Always re-encoded from type and sequence, never kept from the decoded input, so
        // matchesEncodedProfile compares against this regenerated form. Example: type "CONSUMABLE"
        // and sequence "7" become JSON with type 0 and seq "7", then Base64.
        encodedProfile = new String(Base64.encode(toJsonObject().toString().getBytes(), 0x02));
    }

    /**
     * {@link IapProfile} 생성기
     */
    public static class IapProfileBuilder {
        @Nullable
        private String productType;
        @Nullable
        private String sequence;

        /**
         * 설정할 상품 타입을 입력합니다.
         * <p>
         * 유효한 입력 값인지는 확인하지 않습니다.
         *
         * @param productType 상품 타입
         * @return 생성기
         */
        public IapProfileBuilder setProductType(@Nullable String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * 설정할 결제 순번을 입력합니다.
         *
         * @param sequence 결제 순번
         * @return 생성기
         */
        public IapProfileBuilder setSequence(@Nullable String sequence) {
            this.sequence = sequence;
            return this;
        }

        /**
         * {@link IapProfile} 인스턴스를 생성한다.
         *
         * @return 생성된 {@link IapProfile} 인스턴스
         * @throws JSONException JSON 작업을 수행하는 과정에서 오류가 발생한 경우
         */
        public IapProfile build() throws JSONException {
            // Product type is checked here only for emptiness. An unknown name still fails with
            // IllegalArgumentException when the constructor builds the JSON.
            Preconditions.checkNotEmpty(productType, "Product type cannot be null or empty.");
            Preconditions.checkNotEmpty(sequence, "Payment sequence cannot be null or empty.");

            return new IapProfile(productType, sequence);
        }
    }
}
