// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient).
// The client library (com.google.android.gms:play-services-auth) is served, but the Play
// services it talks to do not run here.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    /** Action of the sign-in screen; it answers with AccountManager.KEY_ACCOUNT_NAME. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("serverClientId", options.serverClientId);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.signedInAccount;
        return account != null ? Task.forResult(account)
                : Task.forException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return Task.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return signOut();
    }
}
