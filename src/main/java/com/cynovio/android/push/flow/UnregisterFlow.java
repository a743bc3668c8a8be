/*
 * Deletes this client's registered token from the push server and reports the outcome to the
 * callback on the main thread, together with the token string from the server on success.
 * execute() checks the stored token locally, adds the tenant suffix when a tenant is set, sends an
 * unregister request and maps the response. Only failures are written to the audit log.
 */
package com.cynovio.android.push.flow;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.PushClient;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.TenantInfo;
import com.cynovio.android.push.UnregisterCallback;
import com.cynovio.android.push.api.PushApiClient;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.api.UnregisterRequest;
import com.cynovio.android.push.audit.PushAuditLogger;

import app.util.ThreadUtils;

/**
 * A flow to delete a push token from push server.
 */
public final class UnregisterFlow implements PushFlow {
    @NonNull
    private final Context context;

    @NonNull
    private final PushClient pushClient;

    @NonNull
    private final UnregisterCallback callback;

    /**
     * Instantiates a {@link UnregisterFlow}.
     *
     * @param context    A context.
     * @param pushClient A push client.
     * @param callback   A unregister callback.
     */
    public UnregisterFlow(@NonNull Context context,
                          @NonNull PushClient pushClient,
                          @NonNull UnregisterCallback callback) {
        this.context = context;
        this.pushClient = pushClient;
        this.callback = callback;
    }

    /**
     * Posts the callback to the main thread; oldToken is null on every path except a successful
     * server response.
     */
    private void deliverResult(@NonNull final PushResult result, @Nullable final String oldToken) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, oldToken);
            }
        });
    }

    private void logUnregisterAudit(@NonNull String action,
                                    @Nullable String userId,
                                    @Nullable String token,
                                    @NonNull String message,
                                    @Nullable Throwable t) {
        // Audit entry carries the client's push type and the throwable, so a failure's exception
        // is logged with it.
        PushAuditLogger.logDefaultIfEnabled(context,
                action, message, pushClient.getPushType(), userId, token, null, t);
    }

    @Override
    @androidx.annotation.AnyThread
    public void execute() {
        PushConfig config = pushClient.getConfig();

        // With no stored token there is nothing to delete, so the flow answers locally with code 0
        // and makes no network call.
        if (TextUtils.isEmpty(pushClient.getPreviousToken())) {
            deliverResult(new PushResult(0, "Already a token has been unregistered."), null);

            return;
        }

        TenantInfo tenantInfo = pushClient.getTenantInfo();

        String token;

        if (tenantInfo != null) {
            // Builds the same suffixed form that RegisterFlow registers under a tenant, e.g. "abc"
            // with tenant "t1" becomes "abc#tenant=t1".
            token = pushClient.getPreviousToken() + PushFlow.TENANT_SEPARATOR + tenantInfo.getTenantId();
        } else {
            token = pushClient.getPreviousToken();
        }
        // token is assigned in two branches and is not effectively final; this copy lets the
        // anonymous callback use it for the audit entry.
        final String tokenForLog = token;
        UnregisterRequest requestData = new UnregisterRequest(pushClient.getPushType(), token);
        new PushApiClient(context, config.getServiceZone()).unregister(config.getAppKey(), requestData, new ResultCallback<String>() {
            @Override
            public void onError(CynoVioPushException e) {
                // Every server error maps to 104; the exception is attached to the result and also
                // passed to the audit log.
                PushResult result = new PushResult(104, e.getMessage(), e);
                logUnregisterAudit("UNREGISTER", pushClient.getUserId(), tokenForLog, "Failed to unregister token.", e);
                deliverResult(result, null);
            }

            @Override
            public void onSuccess(String token) {
                // The callback receives the token string from the server response, not the locally
                // built token.
                deliverResult(PushResult.success(), token);
            }
        });
    }
}
