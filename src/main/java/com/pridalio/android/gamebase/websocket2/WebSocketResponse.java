/*
 * Parses one websocket server reply into fixed fields and builds a GamebaseException from a failed
 * reply. Only the header's isSuccessful, resultCode and resultMessage are required; without them
 * the constructor throws JSONException. Every other node (traceError, authPolicy, transactionId,
 * serverPush, result, popup, transfer, solvaLixWeb, errorExtras) is read in its own try block and
 * falls back to null, false or an empty object, so one bad node never blocks the rest.
 * createErrorWithCause then combines the parsed traceError, result code and message, transactionId
 * and errorExtras into one error, and the two auth-policy flags read authPolicy with fixed
 * defaults.
 */
package com.pridalio.android.gamebase.websocket2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.util2.ThrowableJsonKt;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketResponse {

	public static final String THROW_POINT = "throwPoint";
	public static final String RESULT_CODE = "resultCode";
	public static final String RESULT_MESSAGE = "resultMessage";
	public static final String TRACKING_TIME = "trackingTime";
	/**
	 * Fallbacks returned by isResetAuthToken and isResetLastLoggedInProvider when authPolicy or
	 * its key is missing.
	 */
	public static final boolean TRUE_VALUE = true;
	public static final boolean FALSE_VALUE = false;
	public static final String RESULT = "result";
	public static final String POPUP = "popup";
	public static final String AUTH_POLICY = "authPolicy";
	public static final String RESET_LAST_LOGGED_IN_PROVIDER = "resetLastLoggedInProvider";
	public static final String RESET_AUTH_TOKEN = "resetAuthToken";
	public static final String TRACE_ERROR = "traceError";

	private final boolean success;
	private final int resultCode;
	private final String resultMessage;
	private final Map<String, Object> traceError;
	private final Map<String, Object> authPolicy;
	private final String json;
	private final String transactionId;
	private final boolean disconnect;
	private final String serverPushType;
	private final String serverPushVersion;
	private final String serverPushStamp;
	private final boolean stopHeartbeat;
	private final boolean popupFlag;
	private final boolean logout;
	private final boolean serverPush;
	private final String result;
	private final Map<String, Object> popup;
	private final Map<String, Object> transfer;
	private final String solvaLixWeb;
	private final JSONObject errorExtras;

	public WebSocketResponse(@NonNull String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);

		// getJSONObject, getBoolean, getInt and getString throw instead of returning null, so a
		// reply lacking any of these three header keys cannot be built at all.
		JSONObject header = jsonObject.getJSONObject("header");
		success = header.getBoolean("isSuccessful");
		resultCode = header.getInt("resultCode");
		resultMessage = header.getString("resultMessage");

		Map<String, Object> traceError;
		try {
			// A missing traceError leaves the field null; createErrorWithCause relies on that null
			// to detect the case and report it.
			traceError = JsonUtil.toMap(header.getJSONObject(TRACE_ERROR));
		} catch (Exception e) {
			traceError = null;
		}
		this.traceError = traceError;

		Map<String, Object> authPolicy;
		try {
			authPolicy = JsonUtil.toMap(header.getJSONObject(AUTH_POLICY));
		} catch (Exception e) {
			authPolicy = null;
		}
		this.authPolicy = authPolicy;

		// The untouched text is kept because toString returns it and createErrorWithCause reparses
		// it into the internal report.
		this.json = json;

		String transactionId;
		try {
			transactionId = header.getString("transactionId");
		} catch (JSONException e) {
			transactionId = null;
		}
		this.transactionId = transactionId;

		String serverPushType = null;
		String serverPushVersion = null;
		String serverPushStamp = null;
		boolean disconnect = false;
		boolean stopHeartbeat = false;
		boolean popupFlag = false;
		boolean logout = false;
		boolean serverPush = false;

		// Values are assigned one by one, so an exception partway through would leave some of them
		// set; the catch resets all eight to keep the group all-or-nothing. For example, a node
		// with type and version but no stamp ends with serverPushType null and serverPush false.
		try {
			JSONObject serverPushJson = header.getJSONObject("serverPush");
			serverPushType = serverPushJson.getString("type");
			serverPushVersion = serverPushJson.getString("version");
			serverPushStamp = serverPushJson.getString("stamp");
			disconnect = serverPushJson.getBoolean("disconnect");
			stopHeartbeat = serverPushJson.getBoolean("stopHeartbeat");
			popupFlag = serverPushJson.getBoolean("popup");
			logout = serverPushJson.getBoolean("logout");
			serverPush = true;
		} catch (JSONException ignored) {
			// an incomplete serverPush node is treated as absent
			serverPushType = null;
			serverPushVersion = null;
			serverPushStamp = null;
			disconnect = false;
			stopHeartbeat = false;
			popupFlag = false;
			logout = false;
			serverPush = false;
		}

		this.serverPushType = serverPushType;
		this.serverPushVersion = serverPushVersion;
		this.serverPushStamp = serverPushStamp;
		this.disconnect = disconnect;
		this.stopHeartbeat = stopHeartbeat;
		this.popupFlag = popupFlag;
		this.logout = logout;
		this.serverPush = serverPush;

		String result;
		try {
			result = jsonObject.getString(RESULT);
		} catch (Exception e) {
			result = null;
		}
		this.result = result;

		Map<String, Object> popup;
		try {
			popup = JsonUtil.toMap(jsonObject.getJSONObject(POPUP));
		} catch (Exception e) {
			popup = null;
		}
		this.popup = popup;

		Map<String, Object> transfer;
		try {
			transfer = JsonUtil.toMap(jsonObject.getJSONObject("transfer"));
		} catch (Exception e) {
			transfer = null;
		}
		this.transfer = transfer;

		String solvaLixWeb;
		try {
			solvaLixWeb = jsonObject.getString("solvaLixWeb");
		} catch (Exception e) {
			solvaLixWeb = null;
		}
		this.solvaLixWeb = solvaLixWeb;

		JSONObject errorExtras;
		try {
			final JSONObject extras = jsonObject.getJSONObject("errorExtras");
			// Whenever errorExtras is missing or is not an object, an empty object is stored, so
			// getErrorExtras can be iterated without a null check.
			errorExtras = extras == null ? new JSONObject() : extras;
		} catch (Exception e) {
			errorExtras = new JSONObject();
		}
		this.errorExtras = errorExtras;
	}

	@NonNull
	private JSONObject getErrorExtras() {
		return errorExtras;
	}

	public GamebaseException createError(@NonNull String service, @Nullable String message) {
		return createErrorWithCause(service, message, null);
	}

	/**
	 * tcProductId comes from traceError's productId. A null traceError or a non-String productId
	 * throws inside the try, and the catch substitutes "TraceErrorNotExist" and sends an internal
	 * report. A present traceError without productId raises nothing, so tcProductId stays null and
	 * nothing is reported.
	 */
	public GamebaseException createErrorWithCause(@NonNull String service, @Nullable String message, @Nullable Throwable cause) {
		String tcProductId;
		try {
			tcProductId = (String) getTraceError().get("productId");
		} catch (Exception e) {
			JSONObject param;
			try {
				// Reparses the original response text for the report; if that fails, the report
				// still goes out with an empty parameter object.
				param = new JSONObject(this.toString());
			} catch (JSONException e1) {
				param = new JSONObject();
			}

			if (cause != null) {
				try {
					// The cause is attached as JSON text, and a failure to serialize it is dropped
					// so the report is still sent.
					param.put("WebSocketResponse.newClientError.cause", ThrowableJsonKt.toJsonString(cause));
				} catch (Exception e1) {
				}
			}

			tcProductId = "TraceErrorNotExist";

			final String errorMessage = String.format("'%s' key is not exist in websocket response.", TRACE_ERROR);
			GamebaseInternalReportKt.reportInternalLog("WebSocketResponse",
					"TraceErrorNotExist",
					GamebaseError.newError("Gamebase Server",
							GamebaseError.SERVER_UNKNOWN_ERROR,
							new IllegalArgumentException(errorMessage, e)),
					param);
		}

		// The inner exception keeps the server's product id, code and message, while the outer one
		// carries the caller's service and a client code built from the server code and message; a
		// null message becomes "".
		final int errorCode = getResultCode();
		message = (message == null ? "" : message);
		final GamebaseException gamebaseException = new GamebaseException(tcProductId, errorCode, getResultMessage(), cause);
		final GamebaseException error = GamebaseError.newError(service, GamebaseError.newClientErrorCode(errorCode, message), gamebaseException);

		final Map<String, Object> extras = new HashMap<>();

		// server extras
		{
			extras.put("transactionId", getTransactionId());

			// Falls back to the current time unless errorExtras holds trackingTime as a Long; any
			// other type fails the cast and keeps that fallback. Either way it is stored as a
			// string.
			long trackingTime = System.currentTimeMillis();
			try {
				trackingTime = (Long) getErrorExtras().get(TRACKING_TIME);
			} catch (Exception e) {
			}
			extras.put(TRACKING_TIME, "" + trackingTime);

			final JSONObject errorExtras = getErrorExtras();
			final Iterator extrasKeys = errorExtras.keys();
			// Only object-valued entries are copied, as JSON text; any other value throws
			// JSONException and is skipped. A numeric trackingTime is therefore not overwritten,
			// but an object-valued key named transactionId would replace the earlier entry.
			while (extrasKeys.hasNext()) {
				final String key = (String) extrasKeys.next();

				try {
					extras.put(key, errorExtras.getJSONObject(key).toString());
				} catch (JSONException ignored) {
				}
			}
		}

		error.putExtras(extras);

		return error;
	}

	public Map<String, Object> getAuthPolicy() {
		return authPolicy;
	}

	public String getSolvaLixWeb() {
		return solvaLixWeb;
	}

	public Map<String, Object> getPopup() {
		return popup;
	}

	public String getJson() {
		return json;
	}

	public String getResult() {
		return result;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getServerPushStamp() {
		return serverPushStamp;
	}

	public String getServerPushType() {
		return serverPushType;
	}

	public String getServerPushVersion() {
		return serverPushVersion;
	}

	public Map<String, Object> getTraceError() {
		return traceError;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public Map<String, Object> getTransfer() {
		return transfer;
	}

	public boolean isServerPush() {
		return serverPush;
	}

	public boolean isDisconnect() {
		return disconnect;
	}

	public boolean isLogout() {
		return logout;
	}

	public boolean isPopupFlag() {
		return popupFlag;
	}

	public boolean isStopHeartbeat() {
		return stopHeartbeat;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isResetAuthToken() {
		// Defaults to true. For example, authPolicy {"resetAuthToken": false} gives false, while a
		// null authPolicy or {} gives true. The cast expects the value to be a boolean.
		return authPolicy == null || !authPolicy.containsKey(RESET_AUTH_TOKEN)
				? TRUE_VALUE : (boolean) authPolicy.get(RESET_AUTH_TOKEN);
	}

	public boolean isResetLastLoggedInProvider() {
		// Mirrors isResetAuthToken, but with a default of false, so the provider is reset only
		// when the server sends true.
		return authPolicy == null || !authPolicy.containsKey(RESET_LAST_LOGGED_IN_PROVIDER)
				? FALSE_VALUE : (boolean) authPolicy.get(RESET_LAST_LOGGED_IN_PROVIDER);
	}

	@Override
	public String toString() {
		// Returns the raw response text, which createErrorWithCause reparses for its internal
		// report.
		return json;
	}
}
