/*
 * Turns WebSocketRequest objects into JSON messages, sends them over one SocketClient, and matches
 * each reply to its caller by transaction id. Each send first asks for a connection. Sends and
 * connect attempts run on one executor thread, and a one-permit semaphore holds that thread while
 * a connect attempt is open. The socket listener ends the attempt on success or failure and moves
 * to the next url after an unknown-host error. String values in parameters and payload are
 * screened against invalid-character and keyword lists. These lists are loaded from an encrypted
 * bundled file on a background thread and can be replaced from launching data.
 */
package com.pridalio.android.gamebase.websocket2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.language.StringLoaderFactory;
import app.purchase.client.ErrorCallback;
import app.purchase.client.SocketClient;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.crypto.EncryptHelperKt;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.language.GamebaseStringSourceType;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.util.EncryptUtilKt;
import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.util2.UtilityKt;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests over a SocketClient, trying the urls in order. It keeps one callback per
 * transaction id and screens string parameters against the check lists before sending.
 */
public class WebSocketClient {

    private static final String TAG = "WebSocketClient";
    /**
     * Hex text of the key that decrypts the bundled check list; loadParameterCheckList decodes it
     * to bytes and reads them as UTF-8 text.
     */
    private static final String HEX_ENCODING_KEY = "6b33363524255e325a65";
    private static final String ENCODING = "UTF-8";
    /**
     * Encrypted resource holding the default invalid characters and checking keywords, read
     * through a file string loader.
     */
    private static final String RESOURCE_FILE_NAME = "defaultrequestparameterschecklist.txt";

    private final Context context;
    /**
     * Tried in list order from index 0 on each connect attempt; an empty list makes every attempt
     * stop with an invalid-index error.
     */
    private final List<String> urls;
    private final SocketClient socket;
    /**
     * Told about url failover: onError when the last url also fails with an unknown host,
     * onConnected when a later url succeeds. May stay null, and every use checks for that.
     */
    private WebSocketEventListener connectionListener;

    private final SocketClient.Listener socketListener = new ClientSocketListener();
    /**
     * A single thread, so send and connect tasks run in the order queued; while doConnect waits
     * for the permit, every later task waits behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Transaction id to waiting caller. Entries leave on reply, on connect or JSON failure, or on
     * disconnect, and each path removes an entry before calling it, so two of these paths do not
     * both reach the same entry.
     */
    private final Map<String, ResponseCallback> callbacks = new ConcurrentHashMap<>();
    private final Semaphore connectSemaphore = new Semaphore(1); // To use as a mutex exclusive syncronization

    /**
     * Guards calls on socket and every read and write of pendingConnectCallback.
     */
    private final Object lock = new Object();

    /**
     * Set only while a connect attempt waits for its outcome. Whoever clears it also releases
     * connectSemaphore.
     */
    private ErrorCallback pendingConnectCallback;
    /**
     * Index into urls of the address being tried; doConnect sets it to 0 and onFailure advances it
     * on an unknown host.
     */
    private int urlIndex = 0;
    /**
     * True only after falling over to another url, so that onConnected tells connectionListener about
     * the reconnect.
     */
    private boolean reconnecting = false;

    /**
     * Substrings that make a string value suspect; a value is dropped only when its key also
     * contains one of checkingKeywords.
     */
    private final List<String> invalidCharacters = new CopyOnWriteArrayList<>();
    /**
     * Matched as literal text, ignoring case, inside parameter keys.
     */
    private final List<String> checkingKeywords = new CopyOnWriteArrayList<>();

    /**
     * Set when the resource load ends, whether or not the load succeeded.
     */
    private boolean parameterCheckListLoaded = false;

    private WebSocketClient(@NonNull Context context,
                            @NonNull List<String> urls,
                            @NonNull SocketClient socket) {
        this.context = context;
        this.urls = urls;
        this.socket = socket;
        // Every socket event now passes through ClientSocketListener.
        this.socket.setListener(socketListener);

        // Load the parameter check list for the secure request parameter.
        loadParameterCheckListAsync(context);
    }

    @VisibleForTesting
    boolean isUnknownHostError(Exception e) {
        // Only this exception type starts url failover in onFailure.
        return e instanceof UnknownHostException;
    }

    public SocketClient getSocket() {
        return socket;
    }

    /**
     * Returns at once. The callback is not put into the callback map here, so only callbacks
     * registered by sendRequest can receive replies; this one hears only of connect failures.
     */
    public void sendPayload(String payload, @Nullable ResponseCallback callback) {
        Logger.d(TAG, "send()");
        executor.execute(() -> connectAndSend(payload, callback));
    }

    private void connectAndSend(String payload, ResponseCallback callback) {
        // connect reports success as onFailure with a null error, and only then does the payload
        // go out.
        connect((socket, exception) -> {
            if (exception == null) {
                synchronized (lock) {
                    // Under lock so the send cannot overlap a connect or disconnect call on the
                    // same socket.
                    this.socket.send(payload);
                }
            } else if (callback != null) {
                // Removing the callback by value before calling it stops the failPendingRequests
                // that follows failConnect from reporting the same failure again.
                synchronized (callbacks) {
                    callbacks.values().remove(callback);
                }
                callback.onResponse(socket, null, exception);
            }
        });
    }

    @VisibleForTesting
    boolean isNetworkConnected(Context context) {
        return NetworkManager.isConnected(context);
    }

    public boolean isConnected() {
        if (socket == null) {
            return false;
        }
        synchronized (lock) {
            return socket.isConnected();
        }
    }

    /**
     * True once the loader thread has finished, even after a failed load; updates from launching
     * data do not change it.
     */
    public boolean isParameterCheckListLoaded() {
        return parameterCheckListLoaded;
    }

    /**
     * Returns the socket's type string, the same tag the log lines put in brackets.
     */
    public String getSocketId() {
        return socket.getType();
    }

    /**
     * Returns Unit so the lambda handed to runUnlessTestPackage fits a Kotlin function returning
     * Unit.
     */
    private static Unit reportInvalidParameter(String apiId, String errorString) {
        GamebaseInternalReportKt.reportError("WebSocket.request(" + apiId + ")", errorString,
                new GamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", 33, errorString));
        return Unit.INSTANCE;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    Map<String, Object> filterParameters(@NonNull String apiId, @Nullable Map<String, Object> parameters) {
        Map<String, Object> filtered = new HashMap<>();

        if (parameters == null || parameters.isEmpty()) {
            return filtered;
        }

        List<String> keywords;
        List<String> characters;
        // Copying under the same monitors that updateParameterCheckList holds around clear and
        // addAll keeps the loop from seeing a list halfway through being replaced.
        synchronized (checkingKeywords) {
            keywords = new ArrayList<>(checkingKeywords);
        }
        synchronized (invalidCharacters) {
            characters = new ArrayList<>(invalidCharacters);
        }

        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);

            if (value instanceof String) {
                // Example: keywords [pass], characters [&]. Key userPassword with value a&b
                // contains pass when case is ignored, and the value holds &, so the value is
                // reported and stored as null. Key name with the same value passes unchanged.
                keywordLoop:
                for (String keyword : keywords) {
                    for (String item : characters) {
                        if (((String) value).contains(item)) {
                            // Pattern.quote makes the keyword literal, so characters such as dots
                            // match only themselves.
                            if (Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(key).find()) {
                                String errorString = "The parameter '" + key + "' has a invalid character '" + item + "' : " + value;
                                Logger.e(TAG, "Exception when checking request parameters : " + errorString);
                                UtilityKt.runUnlessTestPackage(context, () -> reportInvalidParameter(apiId, errorString));
                                // The key stays in the result with a null value; the labeled break
                                // stops at the first hit, so each key is reported at most once.
                                value = null;
                                break keywordLoop;
                            }
                        }
                    }
                }
            } else if (value instanceof Map) {
                try {
                    // If screening the nested map throws, the catch leaves value as the original
                    // nested map.
                    value = filterParameters(apiId, (Map<String, Object>) value);
                } catch (Exception ignored) {
                }
            }

            filtered.put(key, value);
        }

        return filtered;
    }

    /**
     * Closes the socket at once. With a callback, the wait for the close runs on a new thread, so
     * the caller is not held for it.
     */
    public void disconnect(@Nullable GamebaseCallback callback) {
        Logger.d(TAG, "disconnect()");
        if (socket != null) {
            synchronized (lock) {
                socket.disconnect();
            }
        }

        if (callback == null) {
            return;
        }

        new Thread(() -> awaitDisconnect(callback)).start();
    }

    /**
     * Checks every 100 ms, at most 20 times. If the socket is still connected, it goes through
     * onDisconnected with 999, which fails pending requests, and the callback gets the same code.
     */
    private void awaitDisconnect(GamebaseCallback callback) {
        for (int remain = 2000; remain > 0; remain -= 100) {
            if (!isConnected()) {
                break;
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
        }

        if (isConnected()) {
            // return internal error.
            String message = "Can't close invalid websocket!";
            socketListener.onDisconnected(socket, 999, message);
            callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.websocket.WebSocketClient", GamebaseError.SOCKET_UNKNOWN_ERROR, message));
        } else {
            callback.onCallback(null);
        }
    }

    /**
     * Called on disconnect and on failed connects. Each key is removed under the callbacks monitor
     * before its callback runs, so a reply that handleResponse handles at the same moment reaches
     * the caller through only one of the two. Every caller gets the same converted exception.
     */
    private void failPendingRequests(Exception exception) {
        int size;
        Set<String> keys;
        synchronized (callbacks) {
            size = callbacks.size();
            // A ConcurrentHashMap keySet is a live view, so the loop can run while other threads
            // add or remove entries; the logged size is only a snapshot.
            keys = callbacks.keySet();
        }
        Logger.d(TAG, "notifyDisconnectedAllRequests: " + size);

        for (String key : keys) {
            ResponseCallback callback = null;

            synchronized (callbacks) {
                if (callbacks.containsKey(key)) {
                    callback = callbacks.remove(key);
                }
            }

            if (callback != null) {
                callback.onResponse(socket, null, toGamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", exception));
            }
        }
    }

    public void setConnectionListener(@NonNull WebSocketEventListener listener) {
        this.connectionListener = listener;
    }

    /**
     * Registers the callback before sending so an early reply finds it; a repeated transaction id
     * replaces the earlier callback. Parameters and payload are screened, headers are not. The
     * JSON goes out through sendPayload on the executor.
     */
    public void sendRequest(@NonNull WebSocketRequest request, @Nullable ResponseCallback callback) {
        Logger.d(TAG, "send()");
        String transactionId = request.getTransactionId();
        synchronized (callbacks) {
            if (callback != null) {
                callbacks.put(transactionId, callback);
            }
        }

        String apiId = request.getApiId();

        // When the request has headers this is its own map, so the header added below is added to
        // the request as well.
        Map<String, Object> headers = request.getHeaders();
        Map<String, Object> params = filterParameters(apiId, request.getParameters());
        Map<String, Object> payload = filterParameters(apiId, request.getPayload());

        if (headers == null) {
            headers = new HashMap<>();
        }
        // Carries the same id that keys the callback map.
        headers.put("X-TCGB-Transaction-Id", request.getTransactionId());

        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a missing field is left out of the JSON instead of
            // failing.
            json.putOpt("productId", request.getProductId());
            json.putOpt("apiId", apiId);
            json.putOpt("version", request.getVersion());
            json.putOpt("appId", request.getAppId());
            json.putOpt("parameters", JsonUtil.toJSONObject(params));
            json.putOpt("headers", JsonUtil.toJSONObject(headers));
            // The payload is sent as a JSON string, while parameters and headers go in as nested
            // objects.
            json.putOpt("payload", JsonUtil.toJSONString(payload));

            sendPayload(json.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
            // Removed before the callback is told, since nothing was sent that could answer it.
            synchronized (callbacks) {
                callbacks.remove(transactionId);
            }
            if (callback != null) {
                callback.onResponse(socket, null, GamebaseError.newError("com.pridalio.android.gamebase.websocket.WebSocketClient", GamebaseError.INVALID_JSON_FORMAT, e));
            }
        }
    }

    private void loadParameterCheckListAsync(@NonNull Context context) {
        (new Thread(() -> loadParameterCheckList(context))).start();
    }

    /**
     * Replaces a list only when launching data supplies one. A null list keeps the current one; an
     * empty list clears it, and with either list empty no value is dropped.
     */
    public void updateParameterCheckList(@NonNull LaunchingInfo launchingInfo) {
        List<String> invalidList = launchingInfo.getEncryptionInvalidCharacters();
        if (invalidList != null) {
            Logger.v(TAG, "Encryption invalid character list from launching : " + LogFormatter.listToString(invalidList));

            synchronized (invalidCharacters) {
                invalidCharacters.clear();
                invalidCharacters.addAll(invalidList);
            }
        } else {
            Logger.v(TAG, "Encryption invalid character list from launching : null");
        }

        List<String> checkingList = launchingInfo.getEncryptionCheckingKeywords();
        if (checkingList != null) {
            Logger.v(TAG, "Encryption checking keyword list from launching : " + LogFormatter.listToString(checkingList));

            synchronized (checkingKeywords) {
                checkingKeywords.clear();
                checkingKeywords.addAll(checkingList);
            }
        } else {
            Logger.v(TAG, "Encryption checking keyword list from launching : null");
        }
    }

    /**
     * Reads the bundled file, decrypts it with the decoded key, parses it as LaunchingInfo and
     * appends both lists to whatever they already hold, so entries set earlier by
     * updateParameterCheckList stay. Any exception, a missing list included, is logged, and the
     * lists keep what was added up to that point.
     */
    private void loadParameterCheckList(Context context) {
        try {
            String json = StringLoaderFactory.Companion.createLoader(GamebaseStringSourceType.FILE).loadString(context, RESOURCE_FILE_NAME, true);
            String key = new String(EncryptHelperKt.decodeHex(HEX_ENCODING_KEY), ENCODING);
            LaunchingInfo launchingInfo = ValueObject.fromJson(EncryptUtilKt.decrypt(json, key), LaunchingInfo.class);

            List<String> invalidList = launchingInfo.getEncryptionInvalidCharacters();
            Logger.printLogBeforeInitialize(2, TAG, "Encryption invalid character list from resource : " + LogFormatter.listToString(invalidList));

            synchronized (invalidCharacters) {
                invalidCharacters.addAll(invalidList);
            }

            List<String> checkingList = launchingInfo.getEncryptionCheckingKeywords();
            Logger.printLogBeforeInitialize(2, TAG, "Encryption checking keyword list from resource : " + LogFormatter.listToString(checkingList));

            synchronized (checkingKeywords) {
                checkingKeywords.addAll(checkingList);
            }
        } catch (Exception exception) {
            Logger.printLogBeforeInitialize(5, TAG, "initializeParameterCheckList failed : " + exception.getMessage());
        }

        // Outside the try, so a failed load still counts as loaded.
        parameterCheckListLoaded = true;
    }

    /**
     * The index and flag are reset on the executor once the attempt holds the permit; the attempt
     * itself runs later on the executor.
     */
    public void connect(@Nullable ErrorCallback callback) {
        Logger.d(TAG, "connect()");
        // Returns at once; the result comes later through the callback, where a null error means
        // connected.
        executor.execute(() -> doConnect(callback));
    }

    /**
     * Holds the permit from acquire until an outcome. Each early return releases it. Otherwise it
     * stays held until onConnected or failConnect. Already connected reports a null error, no network
     * 110, and a bad index 9999.
     */
    private void doConnect(ErrorCallback callback) {
        try {
            // When another attempt holds the permit, this blocks the executor thread until that
            // attempt ends.
            connectSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        urlIndex = 0;
        reconnecting = false;

        if (isConnected()) {
            Logger.d(TAG, "[" + socket.getType() + "] The socket is already connected.");
            if (callback != null) {
                callback.onFailure(socket, null);
            }

            connectSemaphore.release();
            return;
        }

        if (!isNetworkConnected(context)) {
            Logger.d(TAG, "[" + socket.getType() + "] The network is not connected.");
            if (callback != null) {
                callback.onFailure(socket, GamebaseError.newError("com.pridalio.android.gamebase.websocket.WebSocketClient", GamebaseError.SOCKET_ERROR));
            }

            connectSemaphore.release();
            return;
        }

        // With urlIndex just set to 0, this fails only when urls is empty.
        if (isUrlIndexInvalid(urlIndex)) {
            String errorMessage = "[" + socket.getType() + "] The url index is invalid. (" + urlIndex + ")";
            Logger.w(TAG, errorMessage);
            if (callback != null) {
                callback.onFailure(socket, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.websocket.WebSocketClient", GamebaseError.UNKNOWN_ERROR, errorMessage));
            }

            connectSemaphore.release();
            return;
        }

        Logger.d(TAG, "connect(" + urlIndex + ")");

        // Storing the callback and starting the connect under one lock means onConnected and
        // failConnect, which take the same lock, find the callback already stored.
        synchronized (lock) {
            pendingConnectCallback = callback;
            socket.connect(urls.get(urlIndex), 5000);
        }
    }

    /**
     * Does nothing when no connect is pending, so a failure on an established socket only fails
     * the waiting requests. Otherwise the pending callback gets the converted error and the permit
     * is given back.
     */
    private void failConnect(SocketClient socket, Exception e) {
        synchronized (lock) {
            if (pendingConnectCallback != null) {
                pendingConnectCallback.onFailure(socket, toGamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", e));

                pendingConnectCallback = null;
                connectSemaphore.release();
            }
        }
    }

    /**
     * Covers both ends. With two urls, index 2 is invalid and exhausted, while -1 is only invalid.
     */
    private boolean isUrlIndexInvalid(int urlIndex) {
        return urlIndex < 0 || urlIndex >= urls.size();
    }

    private boolean isUrlIndexExhausted(int urlIndex) {
        return urlIndex >= urls.size();
    }

    /**
     * A SocketTimeoutException maps to SOCKET_RESPONSE_TIMEOUT, anything else, null included, to
     * SOCKET_ERROR. Each result carries the current time in milliseconds as trackingTime.
     */
    private GamebaseException toGamebaseException(String domain, Exception exception) {
        GamebaseException gamebaseException;
        if (exception instanceof SocketTimeoutException) {
            gamebaseException = GamebaseError.newError(domain, GamebaseError.SOCKET_RESPONSE_TIMEOUT, exception);
        } else {
            gamebaseException = GamebaseError.newError(domain, GamebaseError.SOCKET_ERROR, exception);
        }
        gamebaseException.putExtra("trackingTime", String.valueOf(System.currentTimeMillis()));
        return gamebaseException;
    }

    /**
     * Routes each event from the socket: replies go to waiting callbacks, server pushes to the
     * shared dispatcher, unknown-host failures to the next url, other failures to the pending
     * connect and waiting requests.
     */
    private class ClientSocketListener implements SocketClient.Listener {

        @Override
        public void onMessage(SocketClient socket, String message) {
            Logger.d(TAG, "[" + socket.getType() + "] onMessage(" + message + ")");

            WebSocketResponse response;
            try {
                // A message that is not valid JSON is printed and dropped without telling any
                // callback.
                response = new WebSocketResponse(message);
                if (response.isServerPush()) {
                    handlePush(socket, response);
                } else {
                    handleResponse(socket, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(SocketClient socket, int code, String reason) {
            Logger.d(TAG, "[" + socket.getType() + "] onDisconnected(" + code + ") reason: " + reason);
            // Any onDisconnected fails every pending request with its code and reason.
            failPendingRequests(new Exception("code: " + code + ", reason: " + reason));
        }

        @Override
        public void onFailure(SocketClient socket, Exception e) {
            // e may be null; then the log is skipped and isUnknownHostError is false, so a null
            // error takes the plain failure path.
            if (e != null) {
                Logger.e(TAG, "WebSocket Error is occurred.(message: " + e.getMessage() + ")");
            }

            // An unknown host moves on to the next url on this thread, still under the original
            // permit. Example with two urls: index 0 fails, urls[1] is tried; if that fails too,
            // the index becomes 2, which is exhausted, and the listener gets onError with 2.
            if (isUnknownHostError(e)) {
                urlIndex++;
                reconnecting = true;

                if (isUrlIndexExhausted(urlIndex)) {
                    if (connectionListener != null) {
                        connectionListener.onError(toGamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", e), urlIndex);
                    }

                    failConnect(socket, e);
                    failPendingRequests(e);
                    return;
                }

                if (isUrlIndexInvalid(urlIndex)) {
                    Logger.d(TAG, "[" + WebSocketClient.this.socket.getType() + "] The url index is invalid. (" + urlIndex + ")");

                    failConnect(socket, e);
                    failPendingRequests(e);
                    return;
                }

                Logger.d(TAG, "Connection retry (" + urlIndex + ")");
                synchronized (lock) {
                    WebSocketClient.this.socket.connect(urls.get(urlIndex), 5000);
                }
                return;
            }

            // Any other error ends a pending attempt and fails every waiting request.
            failConnect(socket, e);
            failPendingRequests(e);
        }

        @Override
        public void onConnected(SocketClient socket) {
            Logger.d(TAG, "[" + socket.getType() + "] onConnected");

            if (reconnecting) {
                if (connectionListener != null) {
                    connectionListener.onConnected(socket);
                }

                reconnecting = false;
            }

            synchronized (lock) {
                // Success is reported as onFailure with a null error; once the permit is released,
                // the next queued doConnect can go ahead.
                if (pendingConnectCallback != null) {
                    pendingConnectCallback.onFailure(socket, null);

                    pendingConnectCallback = null;
                    connectSemaphore.release();
                }
            }
        }

        /**
         * Each reply removes its callback, so a second reply with the same id is logged and
         * dropped like an unknown id.
         */
        private void handleResponse(SocketClient socket, WebSocketResponse response) {
            String transactionId = response.getTransactionId();
            if (transactionId == null) {
                Logger.e(TAG, "The TransactionId is null, but it is not server push.");
                return;
            }

            boolean isTransaction = false;
            ResponseCallback callback = null;
            synchronized (callbacks) {
                if (callbacks.containsKey(transactionId)) {
                    isTransaction = true;
                    callback = callbacks.remove(transactionId);
                }
            }

            if (!isTransaction) {
                Logger.e(TAG, "The TransactionId is " + transactionId + ", but there is no callback method corresponding this transactionId");
                return;
            }

            if (callback != null) {
                callback.onResponse(socket, response, null);
            }
        }

        private void handlePush(SocketClient socket, WebSocketResponse response) {
            GamebaseWebSocket.getInstance().dispatchServerPush(response);
        }
    }

    /**
     * Only the socket has a default, a new OkHttpWebSocket; context and urls are passed on as
     * given.
     */
    public static final class Builder {
        Context context;
        List<String> urls;
        SocketClient socket;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrls(@NonNull List<String> urls) {
            this.urls = urls;
            return this;
        }

        public Builder setSocket(@NonNull SocketClient socket) {
            this.socket = socket;
            return this;
        }

        public WebSocketClient build() {
            if (socket == null) {
                socket = new OkHttpWebSocket();
            }
            return new WebSocketClient(context, urls, socket);
        }
    }

}
