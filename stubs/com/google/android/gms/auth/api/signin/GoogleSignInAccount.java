// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInAccount): the
// account the stand-in sign-in returns for a device account name (an e-mail address).
// The client library (com.google.android.gms:play-services-auth) is served, but the Play
// services it talks to do not run here.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignInAccount {
    private final String email;
    private final String id;

    GoogleSignInAccount(String email) {
        this.email = email;
        this.id = Long.toString(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
    }

    public String getGivenName() {
        return getDisplayName();
    }

    public String getFamilyName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getIdToken() {
        return null;
    }

    /** The one code the server exchanges for this account; the stand-in derives it from the id. */
    public String getServerAuthCode() {
        return "4/" + id;
    }
}
