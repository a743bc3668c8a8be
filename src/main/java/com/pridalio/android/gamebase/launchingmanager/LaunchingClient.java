/*
 * Sends launching and launching-status requests over the shared GamebaseWebSocket and turns each
 * reply into one callback result. Both request methods read the user id, session time and session
 * token from the LaunchingSession set through setSessionProvider, and fall back to null and 0 when
 * none has been set. The API version and app id come from GamebaseSystemInfo. The launching reply
 * is checked, decrypted with the app id and parsed into LaunchingInfo. The status reply is parsed
 * without decryption and reduced to its LaunchingStatus, and a null callback still sends the
 * request but drops the outcome.
 */
package com.pridalio.android.gamebase.launchingmanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.common.Validator;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching2.LaunchingRequest;
import com.pridalio.android.gamebase.launching2.LaunchingStatusRequest;
import com.pridalio.android.gamebase.util.EncryptUtilKt;
import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.websocket2.ResponseCallback;
import com.pridalio.android.gamebase.websocket2.WebSocketResponse;

import app.purchase.client.SocketClient;

/**
 * Class for getLaunching and getLaunchingStatus requests.
 */
public final class LaunchingClient {
    /**
     * A session provider.
     */
    private LaunchingSession sessionProvider;


    /**
     * Request to get launching information.
     */
    public void requestLaunching(@Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d("LaunchingClient", "requestGetLaunching()");

        // Without a session provider the request still goes out, carrying a null user id and token
        // and a session time of 0.
        String userId = sessionProvider != null ? sessionProvider.getUserId() : null;
        long gamebaseSession = sessionProvider != null ? sessionProvider.getSessionTime() : 0;
        String serverApiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        // The app id is kept in a final local so the response handler decrypts with the same value
        // that was put into this request, rather than reading it again when the reply arrives.
        final String appId = GamebaseSystemInfo.getInstance().getAppId();
        String appToken = sessionProvider != null ? sessionProvider.getSessionToken() : null;

        LaunchingRequest launchingRequest = new LaunchingRequest(userId, gamebaseSession, serverApiVersion, appId, appToken);

        // The lambda adapts the socket's three-argument callback to the static handler, adding the
        // caller's callback and the app id captured above.
        ResponseCallback requestCallback = (request, response, error) -> handleLaunchingResponse(callback, appId, request, response, error);

        GamebaseWebSocket.getInstance().request(launchingRequest, requestCallback);
    }

    /**
     * Sets the session provider.
     *
     * @param sessionProvider User session provier. Must not be {@code null}.
     */
    public void setSessionProvider(@NonNull LaunchingSession sessionProvider) {
        // The provider is read each time a request is built, so a replacement affects only
        // requests built after this call.
        this.sessionProvider = sessionProvider;
    }

    /** Request to get launching status information. */
    public void requestLaunchingStatus(@Nullable final GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d("LaunchingClient", "requestGetLaunchingStatus()");

        // Status replies are not decrypted, so unlike requestLaunching the handler is given no app
        // id, only the caller's callback.
        ResponseCallback requestCallback = (request, response, error) -> handleLaunchingStatusResponse(callback, request, response, error);

        String userId = sessionProvider != null ? sessionProvider.getUserId() : null;
        long gamebaseSession = sessionProvider != null ? sessionProvider.getSessionTime() : 0;
        String serverApiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        String appId = GamebaseSystemInfo.getInstance().getAppId();
        String gamebaseToken = sessionProvider != null ? sessionProvider.getSessionToken() : null;

        LaunchingStatusRequest launchingStatusRequest = new LaunchingStatusRequest(userId, gamebaseSession, serverApiVersion, appId, gamebaseToken);
        GamebaseWebSocket.getInstance().request(launchingStatusRequest, requestCallback);
    }

    /**
     * Checks the reply in a fixed order and stops at the first failure: transport error,
     * unsuccessful response, empty raw result, empty decrypted text, then a null or failing parse.
     * Each path calls the callback at most once, with either a LaunchingInfo and a null error or a
     * null result and an error.
     */
    private static void handleLaunchingResponse(final GamebaseDataCallback<LaunchingInfo> callback, String appId, SocketClient it, WebSocketResponse webResponse, GamebaseException tt) {

        // A transport error from the socket is passed through unchanged, before the response
        // object is looked at.
        if (tt != null) {
            if (callback != null) {
                callback.onCallback(null, tt);
            }
            return;
        }

        Validator.assertNotNull(webResponse, "response");

        // A failure reply from the server is logged as raw JSON and turned into an error tagged
        // with the API name getLaunching.
        if (!webResponse.isSuccess()) {
            Logger.w("LaunchingClient", "Request getLaunching failed (" + webResponse.getJson() + ")");
            GamebaseException error = webResponse.createError("com.pridalio.android.gamebase.launching.LaunchingClient", "getLaunching");
            if (callback != null) {
                callback.onCallback(null, error);
            }
            return;
        }

        String responseData = webResponse.getResult();
        // The encrypted payload is read from the result field, not from the whole JSON body. An
        // empty payload leaves nothing to decrypt and is reported as SERVER_UNKNOWN_ERROR.
        if (LogFormatter.isNullOrEmpty(responseData)) {
            Logger.w("LaunchingClient", "Request getLaunching failed. The raw responseData is empty!");
            
            GamebaseException error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.launching.LaunchingClient",
                    GamebaseError.SERVER_UNKNOWN_ERROR, "Request getLaunching failed. The raw responseData is empty!");
            if (callback != null) {
                callback.onCallback(null, error);
            }

            return;
        }

        Logger.v("LaunchingClient", "Launching response data : " + responseData);

        // The response body is decrypted with the app id.
        String decryptedResponseData = EncryptUtilKt.decrypt(responseData, appId);

        // Decryption yielding empty text gets the same error code as an empty payload but its own
        // message, so the two cases can be told apart in logs.
        if (LogFormatter.isNullOrEmpty(decryptedResponseData)) {
            Logger.w("LaunchingClient", "Request getLaunching failed. The decrypted launching data is empty!");

            GamebaseException error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.launching.LaunchingClient",
                    GamebaseError.SERVER_UNKNOWN_ERROR, "Request getLaunching failed. The decrypted launching data is empty!");
            if (callback != null) {
                callback.onCallback(null, error);
            }

            return;
        }

        Logger.v("LaunchingClient", "Decrypted Launching JSON : " + decryptedResponseData);

        LaunchingInfo launchingInfo;
        // Only NullPointerException is caught and mapped to INVALID_JSON_FORMAT, like a null parse
        // result; any other exception thrown by parsing leaves this method.
        try {
            launchingInfo = ValueObject.fromJson(decryptedResponseData, LaunchingInfo.class);

            if (null == launchingInfo) {
                Logger.w("LaunchingClient", "Request getLaunching failed. The launchingInfo VO is null!");
                
                GamebaseException error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.launching.LaunchingClient",
                        GamebaseError.INVALID_JSON_FORMAT, "Request getLaunching failed. The launchingInfo VO is null!");
                if (callback != null) {
                    callback.onCallback(null, error);
                }

                return;
            }
        } catch (NullPointerException e) {
            Logger.w("LaunchingClient", "Request getLaunching failed (" + e.getMessage() + ")");
            GamebaseException error = GamebaseError.newError("com.pridalio.android.gamebase.launching.LaunchingClient",
                    GamebaseError.INVALID_JSON_FORMAT, e);
            if (callback != null) {
                callback.onCallback(null, error);
            }
            return;
        }

        Logger.d("LaunchingClient", "Request getLaunching successful.");
        if (callback != null) {
            callback.onCallback(launchingInfo, null);
        }
    }

    /**
     * Parses the reply JSON straight into LaunchingInfo, with no decryption, and keeps only its
     * status. The error and the status are gathered in two locals so the callback is called from a
     * single place at the end.
     */
    private static void handleLaunchingStatusResponse(final GamebaseDataCallback<LaunchingStatus> callback, SocketClient it, WebSocketResponse webResponse, GamebaseException tt) {
        GamebaseException exception = tt;
        LaunchingStatus launchingStatus = null;
        if (exception == null) {
            Validator.assertNotNull(webResponse, "response");

            // On every failure path launchingStatus stays null, and on success the exception stays
            // null.
            if (webResponse.isSuccess()) {
                Logger.v("LaunchingClient", "Request getLaunchingStatus successful.");
                LaunchingInfo launchingInfo = ValueObject.fromJson(webResponse.getJson(), LaunchingInfo.class);
                if (launchingInfo != null) {
                    launchingStatus = launchingInfo.getStatus();
                } else {
                    exception = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.launching.LaunchingClient",
                            GamebaseError.INVALID_JSON_FORMAT, "Request getLaunchingStatus failed. The launchingInfo VO is null!");
                }
            } else {
                Logger.v("LaunchingClient", "Request getLaunchingStatus failed (" + webResponse.getJson() + ")");
                exception = webResponse.createError("com.pridalio.android.gamebase.launching.LaunchingClient", "getLaunchingStatus");
            }
        }
        // A passed-in transport error reaches the callback unchanged, together with a null status.
        if (callback != null) {
            callback.onCallback(launchingStatus, exception);
        }
    }
}
