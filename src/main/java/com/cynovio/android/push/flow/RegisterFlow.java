/*
 * Gets a fresh token from the push provider, registers it with the push server and returns the
 * server's token info to the callback on the main thread. execute() loads the user ID and previous
 * token, adding the tenant suffix when a tenant is set. If the user ID or agreement is still
 * missing, it first queries the previous token to fill them in. registerToken() then requests a
 * token, builds and sends the registration, and on success saves the token locally and queries the
 * registered token. The mutable fields carry state between these asynchronous steps, so each step
 * reads what earlier ones set.
 */
package com.cynovio.android.push.flow;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.push.Agreement;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.PushClient;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.TenantInfo;
import com.cynovio.android.push.PushTokenCallback;
import com.cynovio.android.push.TokenInfo;
import com.cynovio.android.push.TokenInfoCallback;
import com.cynovio.android.push.api.PushApiClient;
import com.cynovio.android.push.api.PushRegistration;
import com.cynovio.android.push.api.QueryRequest;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.audit.PushAuditLogger;

import app.util.StringUtils;
import app.util.ThreadUtils;
import app.util.TimeZoneUtils;

import app.deviceid.DeviceIdProvider;
import sydalor.PushPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A flow to register a push token to push server.
 */
public final class RegisterFlow implements PushFlow {
    @NonNull
    private final Context context;

    @NonNull
    private final PushClient pushClient;

    @NonNull
    private final TokenInfoCallback callback;

    /**
     * Agreement sent with the registration: the constructor argument if given, otherwise filled
     * from the previous token's server record, then from the client's agreement, and finally from
     * Agreement.getDefault().
     */
    @Nullable
    private Agreement tokenProvider;

    @Nullable
    private String tenantId;

    /**
     * User ID sent with the registration; set in execute(), possibly filled by
     * checkPreviousToken(), and replaced by the device ID in registerToken() if still empty.
     */
    @Nullable
    private String userId;

    /**
     * Previous token, already carrying the tenant suffix after execute() when a tenant is set, so
     * it can be compared directly with the new registration token.
     */
    @Nullable
    private String previousToken;

    /**
     * Instantiates a {@link RegisterFlow}.
     *
     * @param context       A context.
     * @param pushClient    A push client.
     * @param tokenProvider An agreement.
     * @param callback      A register flow callback.
     */
    public RegisterFlow(@NonNull Context context, @NonNull PushClient pushClient, @Nullable Agreement tokenProvider,
                        @NonNull TokenInfoCallback callback) {
        this.context = context;
        this.pushClient = pushClient;
        this.tokenProvider = tokenProvider;
        this.callback = callback;
    }

    /**
     * Recovers a missing user ID or agreement from the server's record of the previous token, then
     * continues with registerToken().
     */
    private void checkPreviousToken() {
        updateServerToken(previousToken, new TokenInfoCallback() {
            @Override
            public void onResult(@NonNull PushResult result, @Nullable TokenInfo tokenInfo) {
                // A token that was never registered does not stop the registration.
                if (result.isFailure() && result.getCode() != 105) {
                    // Any failure other than 105 ends the flow with that error, and
                    // registerToken() is not reached.
                    deliverResult(result, null);

                    return;
                }

                // Server values only fill gaps: a user ID or agreement that is already known is
                // kept.
                if (tokenInfo != null) {
                    if (StringUtils.isNullOrEmpty(userId)) {
                        userId = tokenInfo.getUserId();
                    }

                    if (tokenProvider == null) {
                        tokenProvider = tokenInfo.getAgreement();
                    }
                }
                registerToken();
            }
        });
    }

    /**
     * Every final result of the flow passes through here so the caller's callback runs on the main
     * thread; callbacks passed to updateServerToken are called directly instead.
     */
    private void deliverResult(@NonNull final PushResult result, @Nullable final TokenInfo tokenInfo) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, tokenInfo);
            }
        });
    }

    private void logRegisterAudit(@NonNull String action, @Nullable String token, @Nullable String oldToken, @NonNull String message) {
        PushAuditLogger.logTokenUpdate(context,
                action, message, pushClient.getPushType(), userId, token, oldToken);
    }

    /**
     * Error-level audit entry that puts the provider's message in a "detailMessage" custom field.
     */
    private void logTokenAudit(@NonNull String errorCode, @Nullable String token, @NonNull String message, @NonNull String detailMessage) {
        Map<String, Object> customFields = new HashMap<>();
        customFields.put("detailMessage", detailMessage);

        PushAuditLogger.log(context, LogLevel.ERROR, errorCode,
                message, pushClient.getPushType(), userId, token, customFields, null);
    }

    private void registerToken() {
        // Requests a token asynchronously from the client's token provider; the rest of the
        // registration runs inside this callback.
        pushClient.getTokenProvider().requestToken(context, new PushTokenCallback() {
            @Override
            public void onResult(@NonNull PushResult pushResult, @Nullable final String token) {
                if (pushResult.isFailure()) {
                    logTokenAudit("GET_TOKEN", token, "Failed to get a token with a push provider", pushResult.getMessage());
                    deliverResult(pushResult, null);

                    return;
                }

                // A success result that carries no usable token is turned into failure 101.
                if (StringUtils.isNullOrEmpty(token)) {
                    logTokenAudit("GET_TOKEN", token, "Failed to get a token with a push provider", pushResult.getMessage());
                    deliverResult(new PushResult(101, "Token is null or empty"), null);

                    return;
                }

                final String deviceId = DeviceIdProvider.getDeviceId(context);

                String registerToken = token;

                // The tenant suffix is part of the registered token, e.g. provider token "abc"
                // with tenant "t1" is registered as "abc#tenant=t1".
                if (tenantId != null) {
                    registerToken = token + TENANT_SEPARATOR + tenantId;
                }

                // Without a user ID the device ID is used instead.
                if (StringUtils.isNullOrEmpty(userId)) {
                    userId = deviceId;
                }

                // Reached only when neither the constructor nor the server record supplied an
                // agreement.
                if (tokenProvider == null) {
                    Agreement agreement = pushClient.getAgreement();
                    tokenProvider = agreement == null ? Agreement.getDefault() : agreement;
                }

                final PushConfig config = pushClient.getConfig();
                // The push type used for the registration and the local save comes from the token
                // provider, while the queries use pushClient.getPushType().
                final String registerPushType = pushClient.getTokenProvider().getPushType();
                PushRegistration.Builder builder = PushRegistration.builder(registerToken)
                        .setAgreement(tokenProvider)
                        .setCountry(config.getCountry())
                        .setLanguage(config.getLanguage())
                        .setDeviceId(deviceId)
                        .setPushType(registerPushType)
                        .setTimezoneId(TimeZoneUtils.getTimeZoneId())
                        .setUserId(userId);

                // The old token is sent only when one exists and differs from the new registration
                // token. Both strings carry the same suffix, so re-registering the same token
                // under the same tenant is not logged or sent as a refresh.
                if (!StringUtils.isNullOrEmpty(previousToken) && !registerToken.equals(previousToken)) {
                    logRegisterAudit("REGISTER", registerToken, previousToken, "Refresh a token");
                    builder.setOldToken(previousToken);
                }

                new PushApiClient(context, config.getServiceZone())
                        .register(config.getAppKey(), builder.build(), new ResultCallback<String>() {
                            @Override
                            public void onError(CynoVioPushException e) {
                                // A registration failure maps to 104 whatever the server code.
                                PushResult result = new PushResult(104, e.getMessage(), e);
                                deliverResult(result, null);
                            }

                            @Override
                            public void onSuccess(String registeredToken) {
                                // Saves the provider's raw token, without the tenant suffix, under
                                // the provider's push type, and only after the server accepted the
                                // registration.
                                PushPreferences.getInstance(context).setToken(context, registerPushType, token);

                                // Queries the token string the server returned; that query's
                                // result, success or failure, becomes the flow's final result.
                                updateServerToken(registeredToken, new TokenInfoCallback() {
                                    @Override
                                    public void onResult(@NonNull PushResult result, @Nullable TokenInfo tokenInfo) {
                                        deliverResult(result, tokenInfo);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Shared query helper. An empty token yields 105 without a network call; server code 40401
     * also becomes 105 and any other error 104.
     */
    private void updateServerToken(@Nullable String targetToken, @NonNull final TokenInfoCallback callback) {
        if (TextUtils.isEmpty(targetToken)) {
            callback.onResult(new PushResult(105, "Token has never been registered."), null);

            return;
        }

        PushConfig config = pushClient.getConfig();
        QueryRequest request = new QueryRequest(targetToken, pushClient.getPushType());

        new PushApiClient(context, config.getServiceZone())
                .queryPushToken(config.getAppKey(), request, new ResultCallback<TokenInfo>() {
                    @Override
                    public void onError(CynoVioPushException e) {
                        int resultCode = e.getCode() == 40401 ? 105 : 104;
                        PushResult result = new PushResult(resultCode, e.getMessage(), e);
                        callback.onResult(result, null);
                    }

                    @Override
                    public void onSuccess(TokenInfo tokenInfo) {
                        callback.onResult(PushResult.success(), tokenInfo);
                    }
                });
    }

    @Override
    @androidx.annotation.AnyThread
    public void execute() {
        userId = pushClient.getUserId();
        previousToken = pushClient.getPreviousToken();

        TenantInfo tenantInfo = pushClient.getTenantInfo();

        if (tenantInfo != null) {
            tenantId = tenantInfo.getTenantId();
            // Under a tenant, the tenant's user ID replaces the client's user ID, even when the
            // tenant's value is null or empty.
            userId = tenantInfo.getUserId();

            // The suffix is added only to a non-empty token, so an absent token still reaches
            // updateServerToken as empty and is treated as never registered.
            if (!TextUtils.isEmpty(previousToken)) {
                previousToken += PushFlow.TENANT_SEPARATOR + tenantId;
            }
        }

        // The server lookup is skipped only when both a user ID and an agreement are already
        // known.
        if (StringUtils.isNullOrEmpty(userId) || tokenProvider == null) {
            checkPreviousToken();

            return;
        }

        registerToken();
    }
}
