// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInOptions).
// The client library (com.google.android.gms:play-services-auth) is served, but the Play
// services it talks to do not run here.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    /**
     * This default has no scopes and no client ids. The library's DEFAULT_SIGN_IN, by contrast,
     * requests the user's id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, null, new ArrayList<>());

    final String idTokenClientId;
    final String serverClientId;
    final List<Scope> scopes;

    private GoogleSignInOptions(String idTokenClientId, String serverClientId, List<Scope> scopes) {
        this.idTokenClientId = idTokenClientId;
        this.serverClientId = serverClientId;
        this.scopes = scopes;
    }

    public static final class Builder {
        private String idTokenClientId;
        private String serverClientId;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            idTokenClientId = options.idTokenClientId;
            serverClientId = options.serverClientId;
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestIdToken(String clientId) {
            idTokenClientId = clientId;
            return this;
        }

        public Builder requestServerAuthCode(String clientId) {
            serverClientId = clientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            for (Scope s : more) {
                scopes.add(s);
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idTokenClientId, serverClientId, scopes);
        }
    }
}
