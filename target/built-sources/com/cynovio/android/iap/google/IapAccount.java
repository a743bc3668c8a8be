package com.cynovio.android.iap.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.security.Hasher;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google 스토어 계정 정보 클래스
 */
public class IapAccount {
    /**
     * Both fields are non-null and fixed at creation; equals and hashCode rely on that.
     */
    @NonNull
    private final String accountId;
    @NonNull
    private final String obfuscatedAccountId;

    private IapAccount(@NonNull String accountId, @NonNull String obfuscatedAccountId) {
        this.accountId = accountId;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    @NonNull
    private static String hash(@NonNull String str) throws IapException {
        try {
            return Hasher.getInstance().hash(str).toString();
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.fromParseError(e);
        }
    }

    /**
     * {@link IapAccount} 인스턴스를 생성합니다.
     * 계정 식별자의 digest 값을 함께 보관합니다.
     *
     * @param accountId 계정 식별자
     * @return 인스턴스
     */
    public static IapAccount create(@NonNull String accountId) throws IapException {
        // The digest is computed once, here. Two accounts created from the same identifier compare
        // equal.
        return new IapAccount(accountId, hash(accountId));
    }

    /**
     * 계정 식별자 조회
     *
     * @return 계정 식별자 문자열
     */
    @NonNull
    public String getAccountId() {
        return accountId;
    }

    /**
     * 입력된 계정 문자열과 일치여부를 조회합니다.
     *
     * @param accountId 매칭을 확인할 계정 식별자 문자열
     * @return 일치여부
     */
    public boolean matchesAccountId(@Nullable String accountId) {
        // A null argument returns false rather than throwing.
        return this.accountId.equals(accountId);
    }

    /**
     * digest처리된 계정 식별자를 조회합니다.
     *
     * @return digest 처리된 계정 식별자
     */
    @NonNull
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    /**
     * 입력된 digest 문자열과 일치여부를 조회합니다.
     *
     * @param obfuscatedAccountId 매칭을 확인할 digest 문자열
     * @return 일치여부
     */
    public boolean matchesObfuscatedAccountId(@Nullable String obfuscatedAccountId) {
        return this.obfuscatedAccountId.equals(obfuscatedAccountId);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Exact class comparison, so a subclass instance never equals an IapAccount.
        if (getClass() != o.getClass()) {
            return false;
        }

        if (this == o) {
            return true;
        }

        IapAccount iapAccount = (IapAccount) o;
        return accountId.equals(iapAccount.accountId)
            && obfuscatedAccountId.equals(iapAccount.obfuscatedAccountId);
    }

    @NonNull
    private JSONObject toJsonObject() throws JSONException {
        return new JSONObject().putOpt("accountId", accountId).putOpt("obfuscatedAccountId",
            obfuscatedAccountId);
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

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so hashCode stays consistent with
        // equals.
        int result = 17;
        result = 31 * result + accountId.hashCode();
        result = 31 * result + obfuscatedAccountId.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapAccount: " + toPrettyJson();
    }
}
