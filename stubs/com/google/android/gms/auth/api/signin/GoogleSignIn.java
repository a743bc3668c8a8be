// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn): keeps the
// signed-in account of this app; the sign-in screen's result names the device account.
// The client library (com.google.android.gms:play-services-auth) is served, but the Play
// services it talks to do not run here.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (accountName == null || accountName.isEmpty()) {
            return Task.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        signedInAccount = new GoogleSignInAccount(accountName);
        return Task.forResult(signedInAccount);
    }
}
