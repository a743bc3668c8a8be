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
 * An account ID together with its hashed (obfuscated) form.
 */
public class GoogleIapAccount {
    /**
     * Immutable. Both values are set once, through fromAccountId.
     */
    @NonNull
    private final String accountId;
    @NonNull
    private final String obfuscatedAccountId;

    private GoogleIapAccount(@NonNull String accountId, @NonNull String obfuscatedAccountId) {
        this.accountId = accountId;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    @NonNull
    private static String hashAccountId(@NonNull String accountId) throws IapException {
        try {
            return Hasher.md5().digest(accountId).toString();
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.fromSecurityError(e);
        }
    }

    @NonNull
    private JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt("accountId", accountId)
                .putOpt("obfuscatedAccountId", obfuscatedAccountId);
    }

    /**
     * The only public way to create an account. Hashing happens here, so a hashing failure
     * surfaces at creation and never later.
     */
    @NonNull
    public static GoogleIapAccount fromAccountId(@NonNull String accountId) throws IapException {
        String obfuscatedAccountId = hashAccountId(accountId);
        return new GoogleIapAccount(accountId, obfuscatedAccountId);
    }

    @NonNull
    public String getAccountId() {
        return accountId;
    }

    /**
     * Exact, case-sensitive comparison; null returns false.
     */
    public boolean matchesAccountId(@Nullable String accountId) {
        return this.accountId.equals(accountId);
    }

    @NonNull
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public boolean matchesObfuscatedAccountId(@Nullable String obfuscatedAccountId) {
        return this.obfuscatedAccountId.equals(obfuscatedAccountId);
    }

    /**
     * Requires the exact same class, so a subclass instance never equals this one. Both the id and
     * its hash must match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        GoogleIapAccount account = (GoogleIapAccount) obj;

        return accountId.equals(account.accountId)
                && obfuscatedAccountId.equals(account.obfuscatedAccountId);
    }

    @Nullable
    public String toJsonPretty() {
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Combines the same two fields as equals. For example, result = (17 * 31 + h1) * 31 + h2, with
     * int overflow wrapping silently.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = result * 31 + accountId.hashCode();
        result = result * 31 + obfuscatedAccountId.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapAccount: " + toJsonPretty();
    }
}
