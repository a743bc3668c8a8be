package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The Gamebase token of an AuthToken; persisted as JSON by GamebaseAuthImpl.
 */
public class AuthGamebaseToken extends ValueObject {

    String accessToken;

    String accessTokenSecret;

    public String getAccessToken() {
        return accessToken;
    }
}
