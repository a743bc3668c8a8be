package com.cynovio.android.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.fcm.FirebasePushService;

import java.util.HashMap;
import java.util.Map;

import sydalor.PushPreferences;

/**
 * One app key's push client: its configuration, its push provider and the user it registers
 * tokens for. The token, agreement and tenant it last registered are read from PushPreferences.
 */
public class PushClient {
    private static final Map<String, PushClient> CLIENTS = new HashMap<>();

    @NonNull
    private final PushConfig config;
    @NonNull
    private final WebSocketResponse tokenProvider;
    @Nullable
    private String userId;

    private PushClient(@NonNull PushConfig config, @NonNull WebSocketResponse tokenProvider) {
        this.config = config;
        this.tokenProvider = tokenProvider;
    }

    @Nullable
    public static synchronized PushClient getClient(@NonNull String appKey) {
        return CLIENTS.get(appKey);
    }

    /**
     * Creates the client for the config's app key, replacing any earlier one. Returns null for a
     * push type no provider handles.
     */
    @Nullable
    public static synchronized PushClient newClient(@NonNull String pushType, @NonNull PushConfig config) {
        if (!"FCM".equals(pushType)) {
            return null;
        }
        PushClient client = new PushClient(config, new FirebasePushService(config.getContext()));
        CLIENTS.put(config.getAppKey(), client);
        return client;
    }

    @NonNull
    public PushConfig getConfig() {
        return config;
    }

    @NonNull
    public String getPushType() {
        return tokenProvider.getPushType();
    }

    @NonNull
    public WebSocketResponse getTokenProvider() {
        return tokenProvider;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    public void setUserId(@Nullable String userId) {
        this.userId = userId;
    }

    @Nullable
    public String getPreviousToken() {
        Context context = config.getContext();
        return PushPreferences.getInstance(context).getToken(context, getPushType());
    }

    @Nullable
    public Agreement getAgreement() {
        Context context = config.getContext();
        return PushPreferences.getInstance(context).getAgreements(context, getPushType());
    }

    @Nullable
    public TenantInfo getTenantInfo() {
        return PushPreferences.getInstance(config.getContext()).getTenant();
    }
}
