package auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 로그인 플러그인에서 반환하는 자격 증명 정보를 표현합니다.
 *
 */
public class AuthCredential {
    /**
     * Holds every credential field. toMap returns this same map, so changes made through it show
     * up in all getters.
     */
    private final Map<String, Object> values;

    /**
     * AuthCredential 를 생성합니다.
     *
     * @param providerName      인증 플랫폼명
     * @param authorizationCode 인증 코드
     */
    public AuthCredential(@NonNull String providerName, @NonNull String authorizationCode) {
        this(providerName, null, null, authorizationCode);
    }

    /**
     * AuthCredential 를 생성합니다.
     *
     * @param providerName      인증 플랫폼명
     * @param accessToken       Access token
     * @param accessTokenSecret Access token secret
     */
    public AuthCredential(@NonNull String providerName, @Nullable String accessToken, @Nullable String accessTokenSecret) {
        this(providerName, accessToken, accessTokenSecret, null);
    }

    /**
     * Always stores all four keys, even null ones, so hasKey is true for each of them. A null
     * providerName throws NullPointerException.
     */
    private AuthCredential(@NonNull String providerName, @Nullable String accessToken, @Nullable String accessTokenSecret, @Nullable String authorizationCode) {
        values = new HashMap<>();
        // Locale.ROOT keeps lowercasing independent of the device locale, so "GOOGLE" becomes
        // "google" even under a Turkish locale.
        values.put("provider_name", providerName.toLowerCase(Locale.ROOT));
        values.put("access_token", accessToken);
        values.put("access_token_secret", accessTokenSecret);
        values.put("authorization_code", authorizationCode);
    }

    /**
     * {@link Map} 으로 변환된 자격 증명 정보로 AuthCredential 을 생성합니다.
     *
     * @param authCredentialMap 자격 증명 정보
     */
    public AuthCredential(Map<String, Object> authCredentialMap) {
        // A null map yields an empty credential where every getter returns null.
        if (authCredentialMap != null) {
            // Copies the entries so lowercasing never alters the caller's map. Nested values such
            // as extra_params are still shared.
            Map<String, Object> mutableAuthCredentialMap = new HashMap<>(authCredentialMap);
            if (authCredentialMap.get("provider_name") != null) {
                // A provider_name that is not a String throws ClassCastException here.
                mutableAuthCredentialMap.put("provider_name", ((String)authCredentialMap.get("provider_name")).toLowerCase(Locale.ROOT));
            }
            values = mutableAuthCredentialMap;
        } else {
            values = new HashMap<>();
        }
    }

    /**
     * 자격 증명의 Access Token 을 가져옵니다.
     *
     * @return Access token, 없는 경우 {@code null} 반환
     */
    public String getAccessToken() {
        return (String)values.get("access_token");
    }

    /**
     * 자격 증명의 특정 키에 해당하는 정보를 포함하고 있는지 확인합니다.
     *
     * @param key 확인할 key 값
     * @return key 값에 해당하는 정보 포함 여부
     */
    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    /**
     * 자격 증명에서 특정 키에 해당하는 값을 가져옵니다.
     *
     * @param key 가져올 값의 키
     * @return 키에 해당하는 값, 없을 경우 {@code null} 반환
     */
    public Object get(String key) {
        return values.get(key);
    }

    /**
     * 자격 증명의 Access Token Secret 을 가져옵니다.
     *
     * @return Access token secret, 없는 경우 {@code null} 반환
     */
    public String getAccessTokenSecret() {
        return (String)values.get("access_token_secret");
    }

    /**
     * 자격 증명의 Authorization code 를 가져옵니다.
     *
     * @return 인증 코드, 없는 경우 {@code null} 반환
     */
    public String getAuthorizationCode() {
        return (String)values.get("authorization_code");
    }

    public String getAuthorizationProtocol() {
        return (String)values.get("authorization_protocol");
    }

    public String getClientId() {
        return (String)values.get("client_id");
    }

    /**
     * 자격 증명의 Code verifier 를 가져옵니다.
     *
     * @return 코드 검증자, 없는 경우 {@code null} 반환
     */
    public String getCodeVerifier() {
        return (String)values.get("code_verifier");
    }

    /**
     * 자격 증명의 Extra params 정보를 가져옵니다.
     *
     * @return 추가 매개변수 정보, 없는 경우 {@code null} 반환
     */
    public Map<String, Object> getExtraParams() {
        //noinspection unchecked
        return (Map<String, Object>)values.get("extra_params");
    }

    /**
     * 자격 증명의 인증 멤버 일회성 세션 정보를 가져옵니다.
     *
     * @return 인증 멤버 일회성 세션 정보, 없는 경우 {@code null} 반환
     */
    public String getMemberOneTimeSession() {
        return (String)values.get("member_one_time_session");
    }

    /**
     * 인증할 플랫폼명 정보를 가져옵니다.
     *
     * @return 플랫폼명 정보, 없는 경우 {@code null} 반환
     */
    public String getProviderName() {
        // Lowercases again because entries put through toMap bypass the constructors.
        if (values.get("provider_name") == null) {
            return null;
        }
        return ((String)values.get("provider_name")).toLowerCase(Locale.ROOT);
    }

    /**
     * SubCode 정보를 가져옵니다.
     *
     * @return SubCode 정보, 없는 경우 {@code null} 반환
     */
    public String getSubCode() {
        return (String)values.get("sub_code");
    }

    /**
     * 자격 증명을 관리하고 있는 {@link Map} 객체를 반환합니다.
     *
     * @return 자격 증명 {@link Map} 객체
     */
    @NonNull
    public Map<String, Object> toMap() {
        // Returns the live map, not a copy.
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
