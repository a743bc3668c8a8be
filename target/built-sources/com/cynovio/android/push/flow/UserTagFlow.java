package com.cynovio.android.push.flow;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.PushClient;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.api.PushApiClient;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.api.UserTags;

import app.util.StringUtils;
import app.util.ThreadUtils;

import push.listener.PushCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * A flow to handling a user tags from push server.
 */
public class UserTagFlow implements PushFlow {
    @NonNull
    private final Context context;

    @NonNull
    private final PushClient pushClient;

    @NonNull
    private final PushCallback callback;

    @NonNull
    private final String action;

    @Nullable
    private final Set<String> tags;

    /**
     * Instantiates a {@link UserTagFlow}.
     *
     * @param context    A context.
     * @param pushClient A push client.
     * @param action     A action name.
     * @param tags       A set of tag names.
     * @param callback   A push callback.
     */
    public UserTagFlow(@NonNull Context context,
                       @NonNull PushClient pushClient,
                       @NonNull String action,
                       @Nullable Set<String> tags,
                       @NonNull PushCallback callback) {
        this.context = context;
        this.pushClient = pushClient;
        this.action = action;
        this.tags = tags;
        this.callback = callback;
    }

    /**
     * Server code 40401 means the user ID is unknown and is reported as 102 "UserId not found."
     * Other errors keep the server message with code 104.
     */
    private void handleError(CynoVioPushException e) {
        int resultCode;
        String resultMessage;

        if (e.getCode() == 40401) {
            resultCode = 102;
            resultMessage = "UserId not found.";
        } else {
            resultMessage = e.getMessage();

            if (e.getCode() == 40401) {
                resultCode = 106;
            } else {
                resultCode = 104;
            }
        }
        deliverResult(new PushResult(resultCode, resultMessage, e), null);
    }

    /**
     * The callback always runs on the main thread. Tags are null on any failure.
     */
    private void deliverResult(@NonNull final PushResult result, @Nullable final Set<String> resultTags) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, resultTags);
            }
        });
    }


    /**
     * After a successful add, the full tag set is read back, so the callback gets the server's
     * current tags rather than this call's response. Set and remove do the same.
     */
    private void addTags(@NonNull final String appKey, @NonNull final ServiceZone zone, @NonNull final UserTags userTags) {
        final PushApiClient client = new PushApiClient(context, zone);

        client.addUserTags(appKey, userTags, new ResultCallback<Set<String>>() {
            @Override
            public void onError(CynoVioPushException e) {
                handleError(e);
            }

            @Override
            public void onSuccess(Set<String> tags) {
                fetchTags(appKey, zone, userTags);
            }
        });
    }

    private void fetchTags(@NonNull String appKey, @NonNull final ServiceZone zone, @NonNull UserTags userTags) {
        final PushApiClient client = new PushApiClient(context, zone);
        client.getUserTags(appKey, userTags, new ResultCallback<Set<String>>() {
            @Override
            public void onError(CynoVioPushException e) {
                handleError(e);
            }

            @Override
            public void onSuccess(Set<String> tags) {
                deliverResult(PushResult.success(), tags);
            }
        });
    }

    private void setTags(@NonNull final String appKey, @NonNull final ServiceZone zone, @NonNull final UserTags userTags) {
        final PushApiClient client = new PushApiClient(context, zone);

        client.setUserTags(appKey, userTags, new ResultCallback<Set<String>>() {
            @Override
            public void onError(CynoVioPushException e) {
                handleError(e);
            }

            @Override
            public void onSuccess(Set<String> tags) {
                fetchTags(appKey, zone, userTags);
            }
        });
    }

    private void removeTags(@NonNull final String appKey, @NonNull final ServiceZone zone, @NonNull final UserTags userTags) {
        final PushApiClient client = new PushApiClient(context, zone);

        client.removeUserTags(appKey, userTags, new ResultCallback<Set<String>>() {
            @Override
            public void onError(CynoVioPushException e) {
                handleError(e);
            }

            @Override
            public void onSuccess(Set<String> resultTags) {
                fetchTags(appKey, zone, userTags);
            }
        });
    }

    /**
     * Clears every tag by reading the current tags and removing exactly those. On success the
     * callback always gets an empty set.
     */
    private void resetTags(@NonNull final String appKey, @NonNull final ServiceZone zone, @NonNull final UserTags userTags) {
        final PushApiClient client = new PushApiClient(context, zone);

        client.getUserTags(appKey, userTags, new ResultCallback<Set<String>>() {
            @Override
            public void onError(CynoVioPushException e) {
                handleError(e);
            }

            @Override
            public void onSuccess(final Set<String> currentTags) {
                // With no tags assigned there is nothing to remove, so no remove request is sent.
                if (currentTags.size() == 0) {
                    deliverResult(PushResult.success(), new HashSet<String>());

                    return;
                }
                // Removes every tag currently assigned to the user.
                UserTags newUserTags = new UserTags(userTags.getUserId(), currentTags);
                client.removeUserTags(appKey, newUserTags, new ResultCallback<Set<String>>() {
                    @Override
                    public void onError(CynoVioPushException e) {
                        handleError(e);
                    }

                    @Override
                    public void onSuccess(Set<String> tags) {
                        deliverResult(PushResult.success(), new HashSet<String>());
                    }
                });
            }
        });
    }

    /**
     * A user ID is required; without one the result is 102 and no request is sent.
     */
    @Override
    public void execute() {
        String userId = pushClient.getUserId();
        if (StringUtils.isNullOrEmpty(userId)) {
            PushResult result = new PushResult(102, "User ID is not set.");
            deliverResult(result, null);

            return;
        }

        PushConfig config = pushClient.getConfig();
        String appKey = config.getAppKey();
        ServiceZone zone = config.getServiceZone();

        UserTags userTags = new UserTags(userId, tags);

        // Action names are matched exactly and are case-sensitive. Any other name gives 106.
        if (action.equals("GET")) {
            fetchTags(appKey, zone, userTags);

        } else if (action.equals("SET")) {
            // SET with null or empty tags clears all tags, just like REMOVE_ALL, instead of
            // sending an empty set.
            if (tags != null && tags.size() > 0) {
                setTags(appKey, zone, userTags);
            } else {
                resetTags(appKey, zone, userTags);
            }

        } else if (action.equals("ADD")) {
            addTags(appKey, zone, userTags);

        } else if (action.equals("REMOVE")) {
            removeTags(appKey, zone, userTags);

        } else if (action.equals("REMOVE_ALL")) {
            resetTags(appKey, zone, userTags);

        } else {
            PushResult result = new PushResult(106, "Unknown user tag action.");
            deliverResult(result, null);
        }
    }
}
