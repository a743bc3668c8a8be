package com.pridalio.android.gamebase.auth.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the member profile and the Gamebase token. Both start as empty objects, so getters never
 * dereference null, but their fields may still be null.
 */
public class AuthToken extends ValueObject {

    @NonNull
    Member member = new Member();

    @NonNull
    AuthGamebaseToken token = new AuthGamebaseToken();

    public String getAccessToken() {
        return token.accessToken;
    }

    public String getAccessTokenSecret() {
        return token.accessTokenSecret;
    }

    public String getAppId() {
        return member.appId;
    }

    /**
     * Returns null rather than an empty list when there are no mappings, so callers must
     * null-check.
     */
    public List<String> getAuthMappingInfoKeyList() {
        List<AuthMappingInfo> authList = member.authList;
        if (authList == null || authList.isEmpty()) {
            return null;
        }

        List<String> codeList = new ArrayList<>();
        for (AuthMappingInfo info : authList) {
            codeList.add(info.getIdPCode());
        }
        return codeList;
    }

    @Nullable
    public List<AuthMappingInfo> getAuthMappingList() {
        return member.authList;
    }

    /**
     * The IdP code comparison ignores case, and the first match wins. idpCode must be non-null
     * whenever the list has entries.
     */
    public String getAuthMappingUserId(String idpCode) {
        List<AuthMappingInfo> authList = member.authList;
        if (authList == null || authList.isEmpty()) {
            return null;
        }

        for (AuthMappingInfo info : authList) {
            if (idpCode.equalsIgnoreCase(info.getIdPCode())) {
                return info.getUserId();
            }
        }

        return null;
    }

    @NonNull
    public AuthGamebaseToken getGamebaseToken() {
        return token;
    }

    @Nullable
    public GraceBanInfo getGraceBanInfo() {
        return member.graceBan;
    }

    public long getLastLoginDate() {
        return member.lastLoginDate;
    }

    public long getRegDate() {
        return member.regDate;
    }

    @Nullable
    public TemporaryWithdrawalInfo getTemporaryWithdrawalInfo() {
        return member.temporaryWithdrawal;
    }

    public String getUserId() {
        return member.userId;
    }

    public String getValid() {
        return member.valid;
    }

    /**
     * Stores the given list itself, and getAuthMappingList hands that same list back.
     */
    public void setAuthMappingList(List<AuthMappingInfo> authMappingList) {
        member.authList = authMappingList;
    }

    public void setGamebaseToken(@NonNull AuthGamebaseToken gameBaseToken) {
        this.token = gameBaseToken;
    }

    private static final class Member {

        String appId;

        @Nullable
        List<AuthMappingInfo> authList;

        @Nullable
        GraceBanInfo graceBan;

        long lastLoginDate;

        long regDate;

        @Nullable
        TemporaryWithdrawalInfo temporaryWithdrawal;

        String userId;

        String valid;

        Member() {
        }
    }
}
