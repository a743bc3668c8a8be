/*
 * Routes each request string through RequestParser and UnityActionRegistry to the action
 * registered for its URI, and builds a reply string. Parse failures, unknown URIs and exceptions
 * thrown by an action become NativeMessage error replies. initialize registers the actions that
 * dispatch looks up.
 */
package com.cynovio.android.unity.core;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.Locale;

import org.json.JSONException;

/**
 * The entry Unity calls: registers the actions, then hands each toast:// message to its action,
 * answering directly or, for sendMessageAsync, through UnitySendMessage to the callback the header
 * names.
 */
public final class CynoVioUnityPlugin {
    private static final String TAG = "CynoVioUnityPlugin";

    private CynoVioUnityPlugin() {
    }

    public static void initialize(@NonNull Activity activity) {
        ActionInitializer.registerActions(activity);
    }

    @NonNull
    public static String sendMessage(@NonNull String message) {
        try {
            return dispatch(new RequestParser(message));
        } catch (JSONException e) {
            // Parsing failed before a URI or transaction ID could be read, so the error reply
            // carries empty strings for both.
            return error("", "", CommonPluginResultCode.INVALID_PARAMETER, "Invalid message: " + e.getMessage());
        }
    }

    public static void sendMessageAsync(@NonNull final String message) {
        // Each call starts its own thread, and the reply comes back only through the header's
        // callback, never as a return value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParser parser;
                try {
                    parser = new RequestParser(message);
                } catch (JSONException e) {
                    // With no parsed header there is no callback to answer, so a malformed message
                    // is only logged.
                    UnityLog.e(TAG, "Invalid message: " + message, e);
                    return;
                }
                String reply = dispatch(parser);
                UnityCallbackInfo callback = parser.getCallbackInfo();
                // When the header names no callback, the reply is dropped.
                if (callback != null) {
                    UnityReflector.sendMessage(callback.getObjectName(), callback.getMethodName(), reply);
                }
            }
        }).start();
    }

    @NonNull
    private static String dispatch(@NonNull RequestParser parser) {
        String uri = parser.getUri();
        String transactionId = parser.getTransactionId();
        // Fixed routes are registered lower-cased; the parser keeps the original URI, so path
        // variables keep their case.
        UnityAction action = UnityActionRegistry.getAction(uri.toLowerCase(Locale.ROOT));
        // Example: an unregistered URI gives a reply with code 1 (INVALID_PARAMETER) that carries
        // the original URI and transaction ID.
        if (action == null) {
            return error(uri, transactionId, CommonPluginResultCode.INVALID_PARAMETER, "Unsupported uri: " + uri);
        }
        try {
            return action.onMessage(parser);
        } catch (Exception e) {
            return error(uri, transactionId, CommonPluginResultCode.PLUGIN_INTERNAL_ERROR, e.toString());
        }
    }

    @NonNull
    private static String error(String uri, String transactionId, CommonPluginResultCode code, String message) {
        return NativeMessage.newBuilder(uri, transactionId)
                .setSuccess(false)
                .setResultCode(code.getCode())
                .setResultMessage(message)
                .build()
                .toString();
    }
}
