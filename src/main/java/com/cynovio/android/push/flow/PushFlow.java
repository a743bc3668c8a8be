package com.cynovio.android.push.flow;

/**
 * A flow interface of push SDK.
 */
public interface PushFlow {
    /**
     * Placed between a token and its tenant ID to form the token the server stores.
     */
    String TENANT_SEPARATOR = "#tenant=";

    /**
     * Execute the flow.
     */
    @androidx.annotation.AnyThread
    void execute();
}
