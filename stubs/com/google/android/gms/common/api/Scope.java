// Stand-in for Google Play services (com.google.android.gms.common.api.Scope).
// The client library (com.google.android.gms:play-services-base) is served, but the Play
// services it talks to do not run here.
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }
}
