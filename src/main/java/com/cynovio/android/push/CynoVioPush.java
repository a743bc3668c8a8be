package com.cynovio.android.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CynoVio;
import com.cynovio.android.push.flow.QueryTokenFlow;
import com.cynovio.android.push.flow.RegisterFlow;
import com.cynovio.android.push.flow.UnregisterFlow;
import com.cynovio.android.push.flow.UserTagFlow;

import java.util.Set;

import push.listener.PushCallback;
import sydalor.PushPreferences;

/**
 * The push SDK's entry points: initialize a client for an app key and push type, then register,
 * query and unregister its token and handle the user's tags. Results reach the callbacks on the
 * main thread.
 */
public final class CynoVioPush {
    @Nullable
    private static String pushType;
    @Nullable
    private static PushClient client;

    private CynoVioPush() {
    }

    /**
     * Keeps the config in PushPreferences (a token refresh rebuilds the client from it) and makes
     * the client that the other calls use.
     */
    public static synchronized void initialize(@NonNull String pushType, @NonNull PushConfig config) {
        PushPreferences preferences = PushPreferences.getInstance(config.getContext());
        preferences.setAppKey(config.getAppKey());
        preferences.setServiceZone(config.getServiceZone());
        preferences.setCountry(config.getCountry());
        preferences.setLanguage(config.getLanguage());
        CynoVioPush.pushType = pushType;
        client = PushClient.newClient(pushType, config);
    }

    /** The initialized client with the current user, or null with the failure put in {@code error[0]}. */
    @Nullable
    private static synchronized PushClient currentClient(@NonNull PushResult[] error) {
        if (pushType == null) {
            error[0] = new PushResult(100, "Push SDK is not initialized.");
        } else if (client == null) {
            error[0] = new PushResult(103, "Unsupported push type : " + pushType);
        } else {
            client.setUserId(CynoVio.getUserId());
        }
        return client;
    }

    /**
     * Registers this device's token with the agreement; a null agreement keeps the one already
     * registered. The agreement the server then holds is kept for later registrations.
     */
    public static void registerToken(@NonNull final Context context, @Nullable Agreement agreement,
                                     @NonNull final TokenInfoCallback callback) {
        PushResult[] error = new PushResult[1];
        final PushClient pushClient = currentClient(error);
        if (pushClient == null) {
            callback.onResult(error[0], null);
            return;
        }
        new RegisterFlow(context, pushClient, agreement, new TokenInfoCallback() {
            @Override
            public void onResult(@NonNull PushResult result, @Nullable TokenInfo tokenInfo) {
                if (tokenInfo != null) {
                    PushPreferences.getInstance(context)
                            .setAgreements(context, pushClient.getPushType(), tokenInfo.getAgreement());
                }
                callback.onResult(result, tokenInfo);
            }
        }).execute();
    }

    public static void queryTokenInfo(@NonNull Context context, @NonNull TokenInfoCallback callback) {
        PushResult[] error = new PushResult[1];
        PushClient pushClient = currentClient(error);
        if (pushClient == null) {
            callback.onResult(error[0], null);
            return;
        }
        new QueryTokenFlow(context, pushClient, callback).execute();
    }

    /** Deletes the token from the server; once deleted it is no longer kept on the device. */
    public static void unregisterToken(@NonNull final Context context, @NonNull final UnregisterCallback callback) {
        PushResult[] error = new PushResult[1];
        final PushClient pushClient = currentClient(error);
        if (pushClient == null) {
            callback.onResult(error[0], null);
            return;
        }
        new UnregisterFlow(context, pushClient, new UnregisterCallback() {
            @Override
            public void onResult(@NonNull PushResult result, @Nullable String token) {
                if (result.isSuccess()) {
                    PushPreferences.getInstance(context).setToken(context, pushClient.getPushType(), null);
                }
                callback.onResult(result, token);
            }
        }).execute();
    }

    public static void getUserTags(@NonNull Context context, @NonNull PushCallback callback) {
        runUserTagFlow(context, "GET", null, callback);
    }

    public static void setUserTags(@NonNull Context context, @Nullable Set<String> tags, @NonNull PushCallback callback) {
        runUserTagFlow(context, "SET", tags, callback);
    }

    public static void addUserTags(@NonNull Context context, @NonNull Set<String> tags, @NonNull PushCallback callback) {
        runUserTagFlow(context, "ADD", tags, callback);
    }

    public static void removeUserTags(@NonNull Context context, @NonNull Set<String> tags, @NonNull PushCallback callback) {
        runUserTagFlow(context, "REMOVE", tags, callback);
    }

    public static void removeAllUserTags(@NonNull Context context, @NonNull PushCallback callback) {
        runUserTagFlow(context, "REMOVE_ALL", null, callback);
    }

    private static void runUserTagFlow(@NonNull Context context, @NonNull String action, @Nullable Set<String> tags,
                                       @NonNull PushCallback callback) {
        PushResult[] error = new PushResult[1];
        PushClient pushClient = currentClient(error);
        if (pushClient == null) {
            callback.onResult(error[0], null);
            return;
        }
        new UserTagFlow(context, pushClient, action, tags, callback).execute();
    }
}
