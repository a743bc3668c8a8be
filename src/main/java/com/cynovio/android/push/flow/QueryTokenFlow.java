/*
 * Queries the push server for the record stored against this client's previously registered token
 * and hands the outcome to the callback on the main thread. execute() checks the stored token
 * locally, adds the tenant suffix when a tenant is set, then sends an asynchronous query whose
 * error or success handler calls deliverResult. Only failures are written to the audit log; a
 * successful query delivers the server's token info with a success result.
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
import com.cynovio.android.push.TokenInfo;
import com.cynovio.android.push.TokenInfoCallback;
import com.cynovio.android.push.api.PushApiClient;
import com.cynovio.android.push.api.QueryRequest;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.audit.PushAuditLogger;

import app.util.ThreadUtils;

/**
 * A flow to query a push token information to push server.
 */
public final class QueryTokenFlow implements PushFlow {
    @NonNull
    private final Context context;

    @NonNull
    private final PushClient pushClient;

    @NonNull
    private final TokenInfoCallback callback;

    /**
     * Instantiates a {@link QueryTokenFlow}.
     *
     * @param context    A context.
     * @param pushClient A push client.
     * @param callback   A token info callback.
     */
    public QueryTokenFlow(@NonNull Context context,
                          @NonNull PushClient pushClient,
                          @NonNull TokenInfoCallback callback) {
        this.context = context;
        this.pushClient = pushClient;
        this.callback = callback;
    }

    /**
     * Posts the callback to the main thread, so the caller is always answered there, whichever
     * thread runs execute() or the API client's handlers.
     */
    private void deliverResult(@NonNull final PushResult result, @Nullable final TokenInfo tokenInfo) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, tokenInfo);
            }
        });
    }

    /**
     * Records a "QUERY" audit entry with the client's push type, the given user ID and token, and
     * the message, through logDefaultIfEnabled; the two trailing arguments are passed as null.
     */
    private void logQueryAudit(@Nullable String userId, @Nullable String token, @NonNull String message) {
        PushAuditLogger.logDefaultIfEnabled(context,
                "QUERY", message, pushClient.getPushType(), userId, token, null, null);
    }

    @Override
    @androidx.annotation.AnyThread
    public void execute() {
        PushConfig config = pushClient.getConfig();

        // With no stored token there is nothing to query, so the flow answers 105 locally and
        // makes no network call.
        if (TextUtils.isEmpty(pushClient.getPreviousToken())) {
            deliverResult(new PushResult(105, "Token has never been registered."), null);

            return;
        }

        String token;
        final TenantInfo tenantInfo = pushClient.getTenantInfo();

        if (tenantInfo != null) {
            // Builds the same form that RegisterFlow registers under a tenant, e.g. stored token
            // "abc" with tenant "t1" is queried as "abc#tenant=t1".
            token = pushClient.getPreviousToken() + PushFlow.TENANT_SEPARATOR + tenantInfo.getTenantId();
        } else {
            token = pushClient.getPreviousToken();
        }

        // token is assigned in two branches, so it is not effectively final; this copy lets the
        // anonymous callback use it for the audit entry.
        final String tokenForLog = token;

        QueryRequest request = new QueryRequest(token, pushClient.getPushType());
        new PushApiClient(context, config.getServiceZone())
                .queryPushToken(config.getAppKey(), request, new ResultCallback<TokenInfo>() {
                    @Override
                    public void onError(CynoVioPushException e) {
                        // Server code 40401 is reported as 105, the same code as a token that was
                        // never registered; any other server error becomes 104.
                        int resultCode = e.getCode() == 40401 ? 105 : 104;
                        logQueryAudit(pushClient.getUserId(), tokenForLog, "Failed to get tokeninfo.");
                        PushResult result = new PushResult(resultCode, e.getMessage(), e);
                        deliverResult(result, null);
                    }

                    @Override
                    public void onSuccess(TokenInfo tokenInfo) {
                        deliverResult(PushResult.success(), tokenInfo);
                    }
                });
    }
}
