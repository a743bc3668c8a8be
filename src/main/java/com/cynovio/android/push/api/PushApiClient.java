package com.cynovio.android.push.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CynoVio;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpClient;
import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.http.SimpleHttpRequest;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.TokenInfo;
import com.cynovio.android.push.audit.PushAuditLogger;
import com.cynovio.android.push.concurrent.NamedExecutorFactory;

import app.util.JsonWrapper;
import app.util.ThreadUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client to execute requests to the REST API of NHN Cloud Push v2.3.
 *
 * @see ApiResponse
 */
public class PushApiClient {

    private static final String TAG = "nncie";

    private Context context;
    private ServiceZone zone;
    private Executor executor;

    /**
     * A default constructor.
     *
     * @param context A context object
     */
    public PushApiClient(@NonNull Context context) {
        // Defaults to ServiceZone.REAL. ApiUrls sends it to DEFAULT_HOST because it is neither
        // ALPHA nor BETA.
        this(context, ServiceZone.REAL);
    }

    /**
     * A constructor for zone.
     *
     * @param context A context to use when sending API requests
     * @param zone    An NHN Cloud service zone to use when sending API requests
     */
    public PushApiClient(@NonNull Context context, @NonNull ServiceZone zone) {
        this.context = context;
        this.zone = zone;

        // Every request in this client runs on this one executor. Callbacks invoked inside the
        // submitted runnables therefore arrive on the executor's thread, not the caller's or the
        // main thread.
        this.executor = new NamedExecutorFactory("push-api").getExecutor();
    }


    /**
     * User tag events are logged as "USER_TAG" with null push type and token. Every call in this
     * class passes a null status.
     */
    private void auditUserTagEvent(@NonNull String url, @NonNull UserTags userTags, @Nullable String status,
                                   @NonNull String message, @Nullable Throwable t) {
        PushAuditLogger.logHttpIfEnabled(context, "USER_TAG", message, null,
                userTags.getUserId(), null,
                url, userTags.toString(), status,
                t);
    }

    private void auditAction(@NonNull String action, @NonNull String pushType, @Nullable String token, @NonNull String url,
                             @NonNull String reqData, @Nullable String respData, @NonNull String message) {
        auditActionWithThrowable(action, pushType, token, url, reqData, respData, message, null);
    }

    /**
     * The user id logged is whatever CynoVio.getUserId() returns when the event is written, not a
     * value taken from the request.
     */
    private void auditActionWithThrowable(@NonNull String action, @NonNull String pushType, @Nullable String token,
                                          @NonNull String url, @NonNull String reqData,
                                          @Nullable String respData, @NonNull String message, @Nullable Throwable t) {
        PushAuditLogger.logHttpIfEnabled(context, action,
                message, pushType, CynoVio.getUserId(), token,
                url,
                reqData,
                respData, t);
    }

    /**
     * Request to query an information of token({@link PushToken}).
     *
     * <blockquote><pre>
     *   final String appKey = ...;
     *   QueryRequest request = new QueryRequest(token, pushType);
     *   PushApiClient client = new PushApiClient(context);
     *   client.queryPushToken(appKey, request, new ResultCallback&lt;PushToken&gt;() {
     *       public void onSuccess(PushToken response) {
     *           // Execute when the response received.
     *       }
     *
     *       public void onError(CynoVioPushException error) {
     *           // Execute when an error occurs while processing the request.
     *       }
     *   });
     *
     * </pre></blockquote>
     *
     * @param appKey   A app key for application
     * @param request  A request to API
     * @param callback A callback to be invoked when a request to the REST API of NHN Cloud Push is complete
     */
    public void queryPushToken(@NonNull final String appKey, @NonNull final QueryRequest request, @NonNull final ResultCallback<TokenInfo> callback) {
        // The URL is built on the caller's thread. An empty appKey, token or pushType throws
        // IllegalArgumentException here, synchronously, and the callback is never invoked.
        final String url = ApiUrls.buildTokenUrl(appKey, request.getToken(), request.getPushType(), zone);

        PushLog.debug(TAG, "query,url=" + url);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = HttpClient.execute(SimpleHttpRequest.builder()
                            .addHeader("Content-Type", "application/json")
                            .method("GET")
                            .url(url)
                            .build());

                    // ApiResponse reads only the "header" object of the body; the body is parsed
                    // again below for the token.
                    ApiResponse response = new ApiResponse(httpResponse);

                    if (response.isSuccessful()) {
                        PushLog.debug(TAG, "query,response=" + httpResponse.getBody());

                        // A successful header whose body lacks a "token" object throws
                        // JSONException and is reported as ERROR_JSON.
                        JSONObject pushTokenObject = new JSONObject(httpResponse.getBody());
                        TokenInfo tokenInfo = new TokenInfo(pushTokenObject.getJSONObject("token"));
                        callback.onSuccess(tokenInfo);
                    } else {
                        // Only failures are audited; a successful query leaves no audit record.
                        auditAction("QUERY", request.getPushType(), request.getToken(), url,
                                request.toString(),
                                null,
                                "Failed to query to push server : " + response.getResultMessage());
                        callback.onError(new CynoVioPushException(response));
                    }
                } catch (IOException ex) {
                    auditActionWithThrowable("QUERY", request.getPushType(), request.getToken(), url,
                            request.toString(),
                            null,
                            "Failed to query to push server, caused by IOException", ex);
                    // Network or transport failure maps to ERROR_IO with the exception as cause.
                    callback.onError(new CynoVioPushException(ErrorCode.ERROR_IO, ex));
                } catch (JSONException ex) {
                    auditActionWithThrowable("QUERY", request.getPushType(), request.getToken(), url,
                            request.toString(),
                            null,
                            "Failed to query to push server, caused by JSONException", ex);
                    callback.onError(new CynoVioPushException(ErrorCode.ERROR_JSON, ex));
                }
            }
        });
    }


    /**
     * Request to register the token({@link PushToken}) on the NHN Cloud Push.
     *
     * <blockquote><pre>
     *   final String appKey = ...;
     *   PushRegistration registration = PushRegistration.builder(token)...build();
     *   PushApiClient client = new PushApiClient(context);
     *   client.register(appKey, registration, new ResultCallback&lt;String&gt;() {
     *       public void onSuccess(String token) {
     *           // Execute when the response received.
     *       }
     *
     *       public void onError(CynoVioPushException error) {
     *           // Execute when an error occurs while processing the request.
     *       }
     *   });
     *
     * </pre></blockquote>
     *
     * @param appKey       A app key value
     * @param registration A request to API on request body
     * @param callback     A callback to be invoked when a request to the REST API of NHN Cloud Push is complete
     */

    public void register(@NonNull final String appKey, @NonNull final PushRegistration registration, @NonNull final ResultCallback<String> callback) {
        // Throws IllegalArgumentException on the caller's thread if appKey is empty.
        final String url = ApiUrls.buildTokensUrl(appKey, zone);

        // toJson returns null when it cannot build the body. The request is then never sent.
        final JSONObject body = registration.toJson();
        if (body == null) {
            auditAction("REGISTER", registration.getPushType(), registration.getToken(), url,
                    registration.toString(),
                    null,
                    "Fail to create request json for registration");

            // This error is posted to the main thread, while errors from the request itself arrive
            // on the executor thread. A callback must handle both.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new CynoVioPushException(ErrorCode.ERROR_INVALID_REQUEST, "fail to create request json for registration"));
                }
            });
            return;
        }

        PushLog.debug(TAG, "register,url=" + url);
        // The body is serialized once here for logging and again when the request is built.
        PushLog.debug(TAG, "register,request=" + new JsonWrapper(body).toPrettyString());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = HttpClient.execute(SimpleHttpRequest.builder()
                            .addHeader("Content-Type", "application/json")
                            .method("POST")
                            .url(url)
                            .body(body.toString())
                            .build());

                    ApiResponse response = new ApiResponse(httpResponse);

                    if (response.isSuccessful()) {
                        PushLog.debug(TAG, "register,response=" + httpResponse.getBody());
                        // Success reports the token that was sent. The response body is only
                        // logged, never read for a value.
                        callback.onSuccess(registration.getToken());
                    } else {
                        auditAction("REGISTER", registration.getPushType(), registration.getToken(), url,
                                registration.toString(),
                                null,
                                "Failed to register with push server : " + response.getResultMessage());
                        callback.onError(new CynoVioPushException(response));
                    }
                } catch (IOException ex) {
                    auditActionWithThrowable("REGISTER", registration.getPushType(), registration.getToken(), url,
                            registration.toString(),
                            null,
                            "Failed to register with push server, caused by IOException", ex);
                    callback.onError(new CynoVioPushException(ErrorCode.ERROR_IO, ex));
                }
            }
        });
    }


    /**
     * Request to unregister the token({@link PushToken}) on the REST API of NHN Cloud Push.
     *
     * <blockquote><pre>
     *   final String appKey = ...;
     *   UnregisterRequest request = new UnregisterRequest(pushType, token);
     *   PushApiClient client = new PushApiClient(context);
     *   client.unregister(appKey, request, new ResultCallback&lt;String&gt;() {
     *       public void onSuccess(String token) {
     *           // Execute when the response received.
     *       }
     *
     *       public void onError(CynoVioPushException error) {
     *           // Execute when an error occurs while processing the request.
     *       }
     *   });
     *
     * </pre></blockquote>
     *
     * @param appKey   A app key values
     * @param request  A request to API on request body
     * @param callback A callback to be invoked when a request to the REST API of NHN Cloud Push is complete
     */
    public void unregister(@NonNull final String appKey, @NonNull final UnregisterRequest request, @NonNull final ResultCallback<String> callback) {
        // Throws IllegalArgumentException synchronously if appKey, token or pushType is empty.
        final String url = ApiUrls.buildDeleteTokenUrl(appKey, request.getToken(), request.getPushType(), zone);

        PushLog.debug(TAG, "unregister,url=" + url);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = HttpClient.execute(SimpleHttpRequest.builder()
                            .addHeader("Content-Type", "application/json")
                            .method("DELETE")
                            .url(url)
                            .build());
                    ApiResponse response = new ApiResponse(httpResponse);

                    if (response.isSuccessful()) {
                        PushLog.debug(TAG, "unregister,response=" + httpResponse.getBody());
                        // Success reports the token from the request, not a value from the server.
                        callback.onSuccess(request.getToken());
                    } else {
                        auditAction("UNREGISTER", request.getPushType(), request.getToken(), url,
                                request.toString(),
                                null,
                                "Failed to unregister with push server : " + response.getResultMessage());
                        callback.onError(new CynoVioPushException(response));
                    }
                } catch (IOException ex) {
                    auditActionWithThrowable("UNREGISTER", request.getPushType(), request.getToken(), url,
                            request.toString(),
                            null,
                            "Failed to unregister with push server, caused by IOException", ex);
                    callback.onError(new CynoVioPushException(ErrorCode.ERROR_IO, ex));
                }
            }
        });
    }


    /**
     * Request to add Tag values for the user on the NHN Cloud Push.
     *
     * <blockquote><pre>
     *   final String appKey = ...;
     *   UserTags userTags = new UserTags(userId, tagIds);
     *   PushApiClient client = new PushApiClient(context);
     *   client.addUserTags(appKey, userTags, new ResultCallback&lt;Set&lt;String&gt;&gt;() {
     *       public void onSuccess(Set&lt;String&gt; response) {
     *           // Execute when the response received.
     *       }
     *
     *       public void onError(CynoVioPushException error) {
     *           // Execute when an error occurs while processing the request.
     *       }
     *   });
     *
     * </pre></blockquote>
     *
     * @param appKey   A app key values
     * @param userTags A user tag values with request body
     * @param callback A callback to be invoked when a request to the REST API of NHN Cloud Push is complete
     */
    public void addUserTags(@NonNull final String appKey, @NonNull final UserTags userTags,
                            @NonNull final ResultCallback<Set<String>> callback) {
        // Throws IllegalArgumentException on the caller's thread if appKey or userId is empty. A
        // null tag list adds no query parameter.
        final String url = ApiUrls.buildUserTagsUrl(appKey, userTags.getUserId(), zone, null);
        final JSONObject body = userTags.toJson();
        // The body is null when the tag set is null or cannot be serialized. Unlike register, the
        // error callback runs synchronously on the caller's thread and nothing is sent.
        if (body == null) {
            auditUserTagEvent(url, userTags, null,
                    "Fail to create request json for add tags", null);
            callback.onError(new CynoVioPushException(ErrorCode.ERROR_INVALID_REQUEST, "fail to create request json for add tags"));
            return;
        }

        PushLog.debug(TAG, "addUserTags,url=" + url);
        PushLog.debug(TAG, "addUserTags,request=" + new JsonWrapper(body).toPrettyString());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = HttpClient.execute(SimpleHttpRequest.builder()
                            .addHeader("Content-Type", "application/json")
                            .method("POST")
                            .url(url)
                            .body(body.toString())
                            .build());

                    ApiResponse response = new ApiResponse(httpResponse);

                    if (response.isSuccessful()) {
                        PushLog.debug(TAG, "addUserTags,response=" + httpResponse.getBody());
                        // Success reports the tag set that was sent, which the server response
                        // does not confirm.
                        callback.onSuccess(userTags.getTags());
                    } else {
                        auditUserTagEvent(url, userTags, null,
                                "Fail to add tags with push server : " + response.getResultMessage(),
                                null);
                        callback.onError(new CynoVioPushException(response));
                    }
                } catch (IOException ex) {
                    auditUserTagEvent(url, userTags, null,
                            "Failed to add tags with push server, caused by IOException", ex);
                    callback.onError(new CynoVioPushException(ErrorCode.ERROR_IO, ex));
                }
            }
        });
    }

    /**
     * Request to retrieve the Tag values of the user on the NHN Cloud Push.
     *
     * <blockquote><pre>
     *   final String appKey = ...;
     *   UserTags userTags = new UserTags(userId, tagIds);
     *   PushApiClient client = new PushApiClient(context);
     *   client.getUserTags(appKey, userTags, new ResultCallback&lt;Set&lt;String&gt;&gt;() {
     *       public void onSuccess(Set&lt;String&gt; response) {
     *           // Execute when the response received.
     *       }
     *
     *       public void onError(CynoVioPushException error) {
     *           // Execute when an error occurs while processing the request.
     *       }
     *   });
     *
     * </pre></blockquote>
     *
     * @param appKey   A app key values
     * @param userTags A user tag values with request body
     * @param callback A callback to be invoked when a request to the REST API of NHN Cloud Push is complete
     */
    public void getUserTags(@NonNull final String appKey, @NonNull final UserTags userTags,
                            @NonNull final ResultCallback<Set<String>> callback) {
        // Only the user id is used. Any tags held by userTags are ignored for this request.
        final String url = ApiUrls.buildUserTagsUrl(appKey, userTags.getUserId(), zone, null);

        PushLog.debug(TAG, "getUserTags,url=" + url);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = HttpClient.execute(SimpleHttpRequest.builder()
                            .addHeader("Content-Type", "application/json")
                            .method("GET")
                            .url(url)
                            .build());

                    ApiResponse response = new ApiResponse(httpResponse);

                    if (response.isSuccessful()) {
                        PushLog.debug(TAG, "getUserTags,response=" + httpResponse.getBody());
                        // A HashSet collapses duplicate tag ids from the response, so
                        // ["a","a","b"] yields a set of 2.
                        Set<String> tags = new HashSet<>();
                        JSONObject body = new JSONObject(httpResponse.getBody());
                        // getJSONArray throws JSONException when "tagIds" is missing or not an
                        // array, which ends as ERROR_JSON.
                        JSONArray tagsArray = body.getJSONArray("tagIds");
                        if (tagsArray != null) {
                            for (int i = 0; i < tagsArray.length(); i++) {
                                tags.add(tagsArray.getString(i));
                            }
                        }
                        callback.onSuccess(tags);
                    } else {
                        auditUserTagEvent(url, userTags, null,
                                "Fail to get tags with push server : " + response.getResultMessage(),
                                null);
                        callback.onError(new CynoVioPushException(response));
                    }
                } catch (IOException ex) {
                    auditUserTagEvent(url, userTags, null,
                            "Failed to get tags with push server, caused by IOException", ex);
                    callback.onError(new CynoVioPushException(ErrorCode.ERROR_IO, ex));
                } catch (JSONException ex) {
                    // Covers both a body that is not JSON and a malformed "tagIds" array.
                    auditUserTagEvent(url, userTags, null,
                            "Failed to get tags with push server, caused by JSONException", ex);
                    callback.onError(new CynoVioPushException(ErrorCode.ERROR_JSON, ex));
                }
            }
        });
    }


    /**
     * Request to delete the given Tag values of the user on the NHN Cloud Push.
     *
     * <blockquote><pre>
     *   final String appKey = ...;
     *   UserTags userTags = new UserTags(userId, tagIds);
     *   PushApiClient client = new PushApiClient(context);
     *   client.removeUserTags(appKey, userTags, new ResultCallback&lt;Set&lt;String&gt;&gt;() {
     *       public void onSuccess(Set&lt;String&gt; response) {
     *           // Execute when the response received.
     *       }
     *
     *       public void onError(CynoVioPushException error) {
     *           // Execute when an error occurs while processing the request.
     *       }
     *   });
     *
     * </pre></blockquote>
     *
     * @param appKey   A app key values
     * @param userTags A user tag values with request body
     * @param callback A callback to be invoked when a request to the REST API of NHN Cloud Push is complete
     */
    public void removeUserTags(@NonNull final String appKey, @NonNull final UserTags userTags,
                               @NonNull final ResultCallback<Set<String>> callback) {
        final Set<String> tags = userTags.getTags();
        // A null tag set reports success with an empty set at once, on the caller's thread, with
        // no request sent.
        if (tags == null) {
            callback.onSuccess(new HashSet<String>());
            return;
        }

        // Tags are joined with commas, e.g. {"a","b"} becomes "a,b". Join order follows the set's
        // iteration order, and an empty set gives an empty string.
        final String targetTags = TextUtils.join(",", tags);
        // Throws IllegalArgumentException on the caller's thread if appKey or userId is empty.
        final String url = ApiUrls.buildUserTagsUrl(appKey, userTags.getUserId(), zone, targetTags);

        PushLog.debug(TAG, "removeUserTags,url=" + url);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = HttpClient.execute(SimpleHttpRequest.builder()
                            .addHeader("Content-Type", "application/json")
                            .method("DELETE")
                            .url(url)
                            .build());

                    ApiResponse response = new ApiResponse(httpResponse);

                    if (response.isSuccessful()) {
                        PushLog.debug(TAG, "removeUserTags,response=" + httpResponse.getBody());

                        // Success reports the tags that were asked to be removed.
                        callback.onSuccess(userTags.getTags());
                    } else {
                        auditUserTagEvent(url, userTags, null,
                                "Fail to remove tags with push server : " + response.getResultMessage(),
                                null);
                        callback.onError(new CynoVioPushException(response));
                    }
                } catch (IOException ex) {
                    auditUserTagEvent(url, userTags, null,
                            "Failed to remove tags with push server, caused by IOException", ex);
                    callback.onError(new CynoVioPushException(ErrorCode.ERROR_IO, ex));
                }
            }
        });
    }


    /**
     * Request to set the Tag values of the user on the NHN Cloud Push.
     *
     * <blockquote><pre>
     *   final String appKey = ...;
     *   UserTags userTags = new UserTags(userId, tagIds);
     *   PushApiClient client = new PushApiClient(context);
     *   client.setUserTags(appKey, userTags, new ResultCallback&lt;Set&lt;String&gt;&gt;() {
     *       public void onSuccess(Set&lt;String&gt; response) {
     *           // Execute when the response received.
     *       }
     *
     *       public void onError(CynoVioPushException error) {
     *           // Execute when an error occurs while processing the request.
     *       }
     *   });
     *
     * </pre></blockquote>
     *
     * @param appKey   A app key values
     * @param userTags A user tag values with request body
     * @param callback A callback to be invoked when a request to the REST API of NHN Cloud Push is complete
     */
    public void setUserTags(@NonNull final String appKey, @NonNull final UserTags userTags,
                            @NonNull final ResultCallback<Set<String>> callback) {
        // Throws IllegalArgumentException on the caller's thread if appKey or userId is empty.
        final String url = ApiUrls.buildUserTagsUrl(appKey, userTags.getUserId(), zone, null);
        final JSONObject body = userTags.toJson();
        // As in addUserTags, a null body fails synchronously on the caller's thread and nothing is
        // sent.
        if (body == null) {
            auditUserTagEvent(url, userTags, null, "Fail to create request json for set tags", null);
            callback.onError(new CynoVioPushException(ErrorCode.ERROR_INVALID_REQUEST, "fail to create request json for set tags"));
            return;
        }

        PushLog.debug(TAG, "setUserTags,url=" + url);
        PushLog.debug(TAG, "setUserTags,request=" + new JsonWrapper(body).toPrettyString());


        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = HttpClient.execute(SimpleHttpRequest.builder()
                            .addHeader("Content-Type", "application/json")
                            .method("PUT")
                            .url(url)
                            .body(body.toString())
                            .build());
                    ApiResponse response = new ApiResponse(httpResponse);
                    if (response.isSuccessful()) {
                        PushLog.debug(TAG, "setUserTags,response=" + httpResponse.getBody());
                        // Success reports the tag set that was sent.
                        callback.onSuccess(userTags.getTags());
                    } else {
                        auditUserTagEvent(url, userTags, null, "Fail to set tags with push server : " + response.getResultMessage(),
                                null);
                        callback.onError(new CynoVioPushException(response));
                    }
                } catch (IOException ex) {
                    auditUserTagEvent(url, userTags, null,
                            "Failed to set tags with push server, caused by IOException", ex);
                    callback.onError(new CynoVioPushException(ErrorCode.ERROR_IO, ex));
                }
            }
        });
    }
}
