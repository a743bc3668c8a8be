/*
 * Runs push token and tag operations on a background executor and reports each outcome through a
 * ResultCallback. Every public *Async method only submits a Runnable. The matching private method
 * then builds a new PushApiClient for the push type and environment, calls it synchronously and
 * hands the converted result to onSuccess. On a PushApiException it records an audit entry through
 * AuditLogger and passes onFailure a CynoVioPushException carrying the same code and message.
 * Callbacks therefore run on the executor's thread, not on the caller's.
 */
package com.cynovio.android.push.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.PushEnvironment;
import com.cynovio.android.SdkInfo;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.PushAgreement;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.audit.AuditLogger;
import com.cynovio.android.push.api.client.PushApiClient;
import com.cynovio.android.push.api.client.PushApiClientFactory;
import com.cynovio.android.push.concurrent.ExecutorFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class PushApiRequester {
    private static final String TAG = "nncic";

    @NonNull
    private final Context context;

    @NonNull
    private final String appKey;

    @NonNull
    private final PushEnvironment environment;

    @NonNull
    private final Executor executor;

    public PushApiRequester(@NonNull Context context, @NonNull String appKey) {
        // Uses PushEnvironment.DEFAULT, which createClient later passes on to the client factory.
        this(context, appKey, PushEnvironment.DEFAULT);
    }

    public PushApiRequester(@NonNull Context context, @NonNull String appKey, @NonNull PushEnvironment environment) {
        this.context = context;
        this.appKey = appKey;
        this.environment = environment;
        // Created once per requester in the constructor; every *Async call on this instance
        // submits its task to it.
        executor = new ExecutorFactory("push-api").create();
    }

    @VisibleForTesting
    @NonNull
    static PushResult toResult(@NonNull UserInfo userInfo) {
        // Copies the ten UserInfo fields into a PushResult in constructor order. Several
        // neighbouring arguments share a type, such as the three agreement booleans, so a swap
        // would still compile; the order here must match the PushResult constructor.
        return new PushResult(userInfo.getUserId(), userInfo.getToken(), userInfo.getDeviceId(), userInfo
                .getPushType(), userInfo.getLanguage(), userInfo.getTimezoneId(), userInfo.isNotificationAgreement(),
                userInfo.isAdAgreement(), userInfo.isNightAdAgreement(), userInfo.getRegisteredAt());
    }

    @NonNull
    private static PushApiClient createClient(@NonNull String pushType, @NonNull String appKey,
            @NonNull PushEnvironment environment) {
        // The app key only chooses the client kind: the exact literal "NOTIFICATION_HUB" selects a
        // notification hub client, and any other key selects the regular push client. The key
        // itself is not passed to either factory method.
        if ("NOTIFICATION_HUB".equals(appKey)) {
            return PushApiClientFactory.createNotificationHubClient(pushType, environment);
        } else {
            return PushApiClientFactory.createPushClient(pushType, environment);
        }
    }

    private void auditTagEvent(@NonNull String action, @NonNull UserTags userTags, @Nullable String userId,
            @NonNull String message, @Nullable Throwable throwable) {
        // Fills the AuditLogger.record slots for a USER_TAG event from the UserTags object,
        // passing null where a tag event has no value.
        AuditLogger.record(context, "USER_TAG", message, null, userTags.getDeviceId(), null, action, userTags
                .toString(), userId, throwable);
    }

    private void auditEvent(@NonNull String type, @NonNull String pushType, @Nullable String token,
            @NonNull String deviceId, @NonNull String action, @Nullable String userId, @NonNull String requestBody,
            @Nullable Throwable throwable) {
        // Fills the same record slots for token events and adds the SDK version from SdkInfo.
        AuditLogger.record(context, type, requestBody, pushType, SdkInfo.getVersion(), token, deviceId, action, userId,
                throwable);
    }

    private void queryToken(@NonNull final String pushType, @NonNull final TokenInfo tokenInfo,
            @NonNull ResultCallback<PushResult> callback) {
        // A fresh client is built on each call, so the requester keeps no client state between
        // requests.
        PushApiClient client = createClient(pushType, appKey, environment);

        String tokenPushType = tokenInfo.getPushType();
        String userId = tokenInfo.getUserId();
        String token = tokenInfo.getToken();

        PushResult result;
        try {
            // getUser receives the push type, user id and token stored in tokenInfo. The pushType
            // parameter only selects the client in createClient.
            result = toResult(client.getUser(tokenPushType, userId, token));
            callback.onSuccess(result);
        } catch (PushApiException e) {
            auditEvent("QUERY", tokenPushType, token, null, tokenInfo.toString(), null,
                    "Failed to query token info: " + e.getMessage(), e);
            // The server result code carries over unchanged into CynoVioPushException.
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void registerToken(@NonNull final String pushType, @NonNull final UserUpdateRequest request,
            @NonNull ResultCallback<PushResult> callback) {
        PushApiClient client = createClient(pushType, appKey, environment);

        String tokenPushType = request.getPushType();
        String token = request.getToken();

        String language = request.getLanguage();
        String timezoneId = request.getTimezoneId();
        PushAgreement agreement = request.getAgreement();
        // The agreement is split into three booleans because updateUser takes notification, ad and
        // night-ad consent as separate positional arguments.
        boolean notification = agreement.isNotificationAgreement();
        boolean adAgreement = agreement.isAdAgreement();
        boolean nightAdAgreement = agreement.isNightAdAgreement();
        String userId = request.getUserId();
        String name = request.getName();
        String phone = request.getPhone();
        String email = request.getEmail();
        try {
            // The request's own push type and token are sent, and the user the server returns
            // becomes the PushResult.
            callback.onSuccess(toResult(client.updateUser(tokenPushType, token, language, timezoneId, notification,
                    adAgreement, nightAdAgreement, userId, name, phone, email)));
        } catch (PushApiException e) {
            auditEvent("REGISTER", tokenPushType, token, null, request.toString(), null,
                    "Failed to register token: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void unregisterToken(@NonNull String pushType, @NonNull StringPair tokenDeviceId,
            @NonNull ResultCallback<String> callback) {
        PushApiClient pushApiClient = createClient(pushType, appKey, environment);
        String token = tokenDeviceId.getFirst();
        // The pair holds the token first and the device id second.
        String deviceId = tokenDeviceId.getSecond();

        try {
            // deleteToken gives no value back, so success is reported with the device id taken
            // from the pair.
            pushApiClient.deleteToken(token, deviceId);
            callback.onSuccess(deviceId);
        } catch (PushApiException e) {
            auditEvent("UNREGISTER", pushType, token, deviceId,
                    tokenDeviceId.toString(), null, "Failed to unregister token: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void addTags(@NonNull String pushType, @NonNull UserTags userTags,
            @NonNull ResultCallback<Set<String>> callback) {
        PushApiClient pushApiClient = createClient(pushType, appKey, environment);

        String deviceId = userTags.getDeviceId();
        List<String> requestTags;
        Set<String> tags = userTags.getTags();
        // A null tag set is sent as an empty list, but onSuccess still receives the original set,
        // which is then null.
        if (tags == null) {
            requestTags = new ArrayList<>();
        } else {
            requestTags = new ArrayList<>(tags);
        }

        final Set<String> result;
        try {
            pushApiClient.createTags(deviceId, requestTags);
            // The result echoes the requested set rather than a server reply, because createTags
            // returns nothing here.
            result = tags;
            callback.onSuccess(result);
        } catch (PushApiException e) {
            auditTagEvent(null, userTags, null, "Failed to add tags with push server: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void getTags(@NonNull String pushType, @NonNull UserTags userTags,
            @NonNull ResultCallback<Set<String>> callback) {
        PushApiClient pushApiClient = createClient(pushType, appKey, environment);

        String deviceId = userTags.getDeviceId();

        final Set<String> result;
        try {
            List<String> tags = pushApiClient.getTags(deviceId);
            // Server order and duplicates are dropped: a reply of [a, a, b] reaches the callback
            // as the set {a, b}.
            result = new HashSet<>(tags);
            callback.onSuccess(result);
        } catch (PushApiException e) {
            auditTagEvent(null, userTags, null, "Failed to get tags with push server: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void removeTags(@NonNull String pushType, @NonNull UserTags userTags,
            @NonNull ResultCallback<Set<String>> callback) {
        PushApiClient pushApiClient = createClient(pushType, appKey, environment);

        String deviceId = userTags.getDeviceId();
        List<String> requestTags;
        Set<String> tags = userTags.getTags();
        if (tags == null) {
            requestTags = new ArrayList<>();
        } else {
            requestTags = new ArrayList<>(tags);
        }

        final Set<String> result;
        try {
            // As in addTags, success reports the set the caller passed in, or null if none was
            // given.
            pushApiClient.deleteTags(deviceId, requestTags);
            result = tags;
            callback.onSuccess(result);
        } catch (PushApiException e) {
            auditTagEvent(null, userTags, null, "Failed to remove tags with push server: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void setTags(@NonNull String pushType, @NonNull UserTags userTags,
            @NonNull ResultCallback<Set<String>> callback) {
        PushApiClient pushApiClient = createClient(pushType, appKey, environment);

        final String deviceId = userTags.getDeviceId();

        List<String> requestTags;
        Set<String> tags = userTags.getTags();
        if (tags == null) {
            requestTags = new ArrayList<>();
        } else {
            requestTags = new ArrayList<>(tags);
        }

        final Set<String> result;
        try {
            // As in addTags, the echoed set may be null while an empty list was sent to
            // updateTags.
            pushApiClient.updateTags(deviceId, requestTags);
            result = tags;
            callback.onSuccess(result);
        } catch (PushApiException e) {
            auditTagEvent(null, userTags, null, "Failed to set tags with push server: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    public void queryTokenAsync(@NonNull final String pushType, @NonNull final TokenInfo tokenInfo,
            @NonNull final ResultCallback<PushResult> callback) {
        // Returns at once; the query, its callback and any audit entry all happen later on the
        // executor thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                queryToken(pushType, tokenInfo, callback);
            }
        });
    }

    public void registerTokenAsync(@NonNull final String pushType, @NonNull final UserUpdateRequest request,
            @NonNull final ResultCallback<PushResult> callback) {
        // The request's getters are called only when the task runs, so the values it holds at that
        // moment are the ones sent.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                registerToken(pushType, request, callback);
            }
        });
    }

    public void unregisterTokenAsync(@NonNull final String pushType, @NonNull final StringPair tokenDeviceId,
            @NonNull final ResultCallback<String> callback) {
        // Same hand-off: the token and device id are read from the pair only when the task runs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                unregisterToken(pushType, tokenDeviceId, callback);
            }
        });
    }

    public void addTagsAsync(@NonNull final String pushType, @NonNull final UserTags userTags,
            @NonNull final ResultCallback<Set<String>> callback) {
        // userTags is read only when the task runs, so its device id and tags are taken at that
        // moment.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                addTags(pushType, userTags, callback);
            }
        });
    }

    public void getTagsAsync(@NonNull final String pushType, @NonNull final UserTags userTags,
            @NonNull final ResultCallback<Set<String>> callback) {
        // Same hand-off; only the device id of userTags is used, and the tags come from the
        // server.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getTags(pushType, userTags, callback);
            }
        });
    }

    public void removeTagsAsync(@NonNull final String pushType, @NonNull final UserTags userTags,
            @NonNull final ResultCallback<Set<String>> callback) {
        // Same hand-off as addTagsAsync; the tags to delete are read from userTags when the task
        // runs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                removeTags(pushType, userTags, callback);
            }
        });
    }

    public void setTagsAsync(@NonNull final String pushType, @NonNull final UserTags userTags,
            @NonNull final ResultCallback<Set<String>> callback) {
        // Same hand-off as addTagsAsync; the tag list for updateTags is built from userTags when
        // the task runs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                setTags(pushType, userTags, callback);
            }
        });
    }

}
