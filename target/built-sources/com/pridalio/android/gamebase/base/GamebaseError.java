package com.pridalio.android.gamebase.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.common.ExceptionCheckKt;

import java.util.Set;

/**
 * <p>
 * Class that manages the information of error code.
 *
 */
public class GamebaseError {

    /**
     * Codes are grouped by numeric range. SUCCESS is 0, 1 to 15 are common, 31 to 33 are
     * Android-only and 51 is iOS-only. Then 101 to 999 are socket, 2001 to 2004 launching, 3001 to
     * 3999 auth, 4001 to 4999 purchase, 5101 to 5999 push, 6001 to 6049 logger, 6901 to 6999 UI,
     * 7001 to 7999 web view, 8001 to 8999 server, and 9999 is the catch-all. These numbers are the
     * codes placed in every GamebaseException built here, so changing an existing value changes
     * what callers compare against.
     */
    public static final int SUCCESS         = 0;

    public static final int NOT_INITIALIZED = 1;
    public static final int NOT_LOGGED_IN   = 2;

    public static final int INVALID_PARAMETER   = 3;
    public static final int INVALID_JSON_FORMAT = 4;
    public static final int USER_PERMISSION     = 5;
    public static final int INVALID_MEMBER      = 6;
    public static final int BANNED_MEMBER       = 7;
    public static final int SAME_REQUESTOR      = 8;
    public static final int NOT_GUEST_OR_HAS_OTHERS = 9;
    public static final int NOT_SUPPORTED = 10; // (-4040101, -4040202)
    public static final int NOT_SUPPORTED_ANDROID = 11;
    public static final int NOT_SUPPORTED_IOS = 12;
    public static final int NOT_SUPPORTED_UNITY_EDITOR = 13;
    public static final int NOT_SUPPORTED_UNITY_STANDALONE = 14;
    public static final int NOT_SUPPORTED_UNITY_WEBGL = 15;

    public static final int AUTH_USER_CANCELED              = 3001;
    public static final int AUTH_NOT_SUPPORTED_PROVIDER     = 3002;
    public static final int AUTH_NOT_EXIST_MEMBER           = 3003;
    public static final int AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR = 3006;
    public static final int AUTH_EXTERNAL_LIBRARY_ERROR     = 3009;
    public static final int AUTH_ALREADY_IN_PROGRESS_ERROR  = 3010; // for Gamebase SDK (Cannot call the same method 2 times at once)
    public static final int AUTH_INVALID_GAMEBASE_TOKEN = 3011;

    public static final int AUTH_TOKEN_LOGIN_FAILED                  = 3101;
    public static final int AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO      = 3102;
    public static final int AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP = 3103;

    public static final int AUTH_IDP_LOGIN_FAILED              = 3201;
    public static final int AUTH_IDP_LOGIN_INVALID_IDP_INFO    = 3202;

    public static final int AUTH_ADD_MAPPING_FAILED                       = 3301;
    public static final int AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER = 3302;
    public static final int AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP           = 3303;
    public static final int AUTH_ADD_MAPPING_INVALID_IDP_INFO             = 3304;
    public static final int AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP           = 3305;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY         = 3311;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY      = 3312;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY           = 3313;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP         = 3314;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY     = 3315;

    public static final int AUTH_REMOVE_MAPPING_FAILED               = 3401;
    public static final int AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP      = 3402;
    public static final int AUTH_REMOVE_MAPPING_LOGGED_IN_IDP        = 3403;

    public static final int AUTH_LOGOUT_FAILED = 3501;

    public static final int AUTH_WITHDRAW_FAILED                     = 3601;
    public static final int AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW = 3602;
    public static final int AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW     = 3603;

    /**
     * Transfer-account codes run from 3041 to 3048. Although declared after the withdraw codes,
     * they fall numerically between 3011 and 3101 inside the 30xx auth block.
     */
    public static final int AUTH_TRANSFERACCOUNT_EXPIRED =	3041;
    public static final int AUTH_TRANSFERACCOUNT_BLOCK =	3042;
    public static final int AUTH_TRANSFERACCOUNT_INVALID_ID =	3043;
    public static final int AUTH_TRANSFERACCOUNT_INVALID_PASSWORD =	3044;
    public static final int AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION =	3045;
    public static final int AUTH_TRANSFERACCOUNT_NOT_EXIST =	3046;
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID =	3047;
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_USED =	3048;

    public static final int AUTH_NOT_PLAYABLE =                 3701;

    public static final int AUTH_UNKNOWN_ERROR              = 3999;

    public static final int SERVER_INTERNAL_ERROR           = 8001;
    public static final int SERVER_REMOTE_SYSTEM_ERROR      = 8002;
    public static final int SERVER_UNKNOWN_ERROR            = 8999; // default return

    public static final int PURCHASE_NOT_INITIALIZED                = 4001;
    public static final int PURCHASE_USER_CANCELED                  = 4002;
    public static final int PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING = 4003;
	@Deprecated
    public static final int PURCHASE_NOT_ENOUGH_CASH                = 4004;
    public static final int PURCHASE_INACTIVE_PRODUCT_ID             = 4005;
    public static final int PURCHASE_NOT_EXIST_PRODUCT_ID             = 4006;
    public static final int PURCHASE_LIMIT_EXCEEDED                   = 4007;

    public static final int PURCHASE_NOT_SUPPORTED_MARKET           = 4010;

    public static final int PURCHASE_EXTERNAL_LIBRARY_ERROR         = 4201;

    public static final int PURCHASE_UNKNOWN_ERROR                  = 4999;

    //<푸시>
    public static final int PUSH_EXTERNAL_LIBRARY_ERROR  = 5101;
    public static final int PUSH_ALREADY_IN_PROGRESS_ERROR = 5102;
    public static final int PUSH_UNKNOWN_ERROR   = 5999;

    //<로거>
    public static final int LOGGER_NOT_INITIALIZED     = 6001;
    public static final int LOGGER_EXTERNAL_LIBRARY_ERROR = 6048;
    public static final int LOGGER_UNKNOWN_ERROR       = 6049;

    //<UI>
    public static final int UI_IMAGE_NOTICE_TIMEOUT						= 6901;
    public static final int UI_IMAGE_NOTICE_NOT_SUPPORTED_OS			= 6902;
    public static final int UI_CONTACT_FAIL_INVALID_URL             	= 6911;
    public static final int UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET 	= 6912;
    public static final int UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW 	= 6913;
    public static final int UI_TERMS_NOT_EXIST_IN_CONSOLE               = 6921;
    public static final int UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY       = 6922;
    public static final int UI_TERMS_UNREGISTERED_SEQ                   = 6923;
    public static final int UI_TERMS_ALREADY_IN_PROGRESS_ERROR          = 6924;
    public static final int UI_TERMS_ANDROID_DUPLICATED_VIEW        	= 6925;
    public static final int UI_COMMUNITY_FAIL_INVALID_URL				= 6931;
    public static final int UI_COMMUNITY_FAIL_ISSUE_SHORT_TERM_TICKET 	= 6932;
    public static final int UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW 	= 6933;

    public static final int UI_UNKNOWN_ERROR							= 6999;

    //<WebView>
    public static final int WEBVIEW_INVALID_URL			= 7001;
    public static final int WEBVIEW_TIMEOUT				= 7002;
    public static final int WEBVIEW_HTTP_ERROR			= 7003;
    public static final int WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE = 7004;
    public static final int WEBVIEW_UNKNOWN_ERROR		= 7999;

    //<Launching>
    public static final int LAUNCHING_SERVER_ERROR				= 2001;
    public static final int LAUNCHING_NOT_EXIST_CLIENT_ID		= 2002;
    public static final int LAUNCHING_UNREGISTERED_APP			= 2003;
    public static final int LAUNCHING_UNREGISTERED_CLIENT		= 2004;

    //<소켓>
    public static final int SOCKET_RESPONSE_TIMEOUT     = 101;
    public static final int SOCKET_ERROR                = 110;
    public static final int SOCKET_UNKNOWN_ERROR        = 999;

    //기타
    public static final int UNKNOWN_ERROR = 9999;

    //안드로이드 내부에서만 쓰는 코드
    public static final int ANDROID_ACTIVITY_DESTROYED = 31;
    public static final int ANDROID_ACTIVEAPP_NOT_CALLED = 32;
    public static final int ANDROID_PREFERENCES_ENCRYPTION_ERROR = 33;

    //iOS 내부에서만 쓰는 코드
    public static final int IOS_GAMECENTER_DENIED = 51;

    /**
     * Whether the exception is a success or not.<br>
     *
     * @param exception The Exception.
     * @return <b>true: </b>If a success.<br>
     *         <b>false: </b>If a fail.
     */
    public static boolean isSuccess(@Nullable GamebaseException exception) {
        // The whole decision is made by ExceptionCheckKt.isSuccess, and this method only exposes
        // it on GamebaseError.
        return ExceptionCheckKt.isSuccess(exception);
    }

    /*
     CGI (Legacy) 서버 오류 코드를 Gamebase 클라이언트 오류 코드로 매핑.
     */
    static public int newClientErrorCode(int errorCode, @NonNull String method) {
        // Maps a legacy server code to a client code. Only the listed values are translated, and
        // every other value becomes SERVER_UNKNOWN_ERROR (8999), whether it is positive, zero or
        // an unlisted negative. The method argument is read only for -4010203 and -4000404. A null
        // method therefore throws NullPointerException on those two codes and is ignored on all
        // others. Java rejects a repeated case label, so each server code can sit in one group
        // only, and moving a code means removing it from its current group.
        switch (errorCode) {
            case -5110920:
            case -5110201:
            case -5040202:
            case -5040201:
            case -5000202:
            case -5000101:
            case -5000001:
            case -4000924:
            case -4000923:
            case -4000922:
            case -4000921:
            case -4000920:
                // Twelve distinct server codes collapse into SERVER_INTERNAL_ERROR (8001), so the
                // specific server value cannot be recovered from the result.
                return GamebaseError.SERVER_INTERNAL_ERROR;
            case -5100201:
                return GamebaseError.LAUNCHING_SERVER_ERROR;
            case -5000002:
                return GamebaseError.SERVER_REMOTE_SYSTEM_ERROR;
            case -4150101:
            case -4000201:
                return GamebaseError.INVALID_JSON_FORMAT;
            case -4130404:
                return GamebaseError.AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW;
            case -4130402:
                return GamebaseError.AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW;
            case -4120405:
                return GamebaseError.AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP;
            case -4120404:
                return GamebaseError.NOT_GUEST_OR_HAS_OTHERS;
            case -4120402:
                return GamebaseError.AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP;
            case -4120401:
                return GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER;
            case -4100405:
                return GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY;
            case -4100404:
                return GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY;
            case -4100403:
                return GamebaseError.AUTH_TRANSFERACCOUNT_EXPIRED;
            case -4100402:
                return GamebaseError.AUTH_TRANSFERACCOUNT_ALREADY_USED;
            // -4100401 maps to AUTH_WITHDRAW_FAILED whatever the method, unlike -4000404, where
            // withdraw is only one of several outcomes.
            case -4100401:
                return GamebaseError.AUTH_WITHDRAW_FAILED;
            case -4060401:
                return GamebaseError.AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP;
            case -4050201:
                return GamebaseError.AUTH_REMOVE_MAPPING_LOGGED_IN_IDP;
            case -4041001:
                return GamebaseError.PURCHASE_NOT_EXIST_PRODUCT_ID;
            case -4040920:
                return GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_ID;
            case -4040901:
                return GamebaseError.AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION;
            case -4040404:
                return GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY;
            case -4040403:
                return GamebaseError.AUTH_TRANSFERACCOUNT_NOT_EXIST;
            case -4040401:
                return GamebaseError.AUTH_NOT_EXIST_MEMBER;
            case -4040303:
                return GamebaseError.LAUNCHING_UNREGISTERED_CLIENT;
            case -4040302:
                return GamebaseError.LAUNCHING_UNREGISTERED_APP;
            case -4040301:
                return GamebaseError.LAUNCHING_NOT_EXIST_CLIENT_ID;
            case -4040202:
            case -4040101:
                return GamebaseError.NOT_SUPPORTED;
            case -4040201:
            case -4010202:
            case -4010004:
            case -4010002:
            case -4010001:
            case -4000401:
            case -4000202:
            case -4000006:
            case -4000005:
            case -4000004:
            case -4000003:
            case -4000002:
            case -4000001:
                // Thirteen server codes collapse into INVALID_PARAMETER (3), the largest group in
                // this switch.
                return GamebaseError.INVALID_PARAMETER;
            case -4010205:
            case -4000406:
            case -4000405:
                return GamebaseError.BANNED_MEMBER;
            case -4010204:
            case -4000403:
            case -4000402:
                return GamebaseError.INVALID_MEMBER;
            case -4010203:
                // Server code -4010203 is one of only two cases here whose result depends on
                // method. The comparison ignores case, so "tokenlogin" and "TokenLogin" both give
                // AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO (3102). Any other method name gives
                // AUTH_INVALID_GAMEBASE_TOKEN (3011), the same result that -4010101 and -4010003
                // produce whatever the method.
                if(method.equalsIgnoreCase("tokenLogin")) {
                    return GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;
                } else {
                    return GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN;
                }
            case -4010101:
            case -4010003:
                return GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN;
            case -4001110:
                return GamebaseError.UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY;
            case -4001108:
                return GamebaseError.UI_TERMS_NOT_EXIST_IN_CONSOLE;
            case -4001106:
                return GamebaseError.UI_TERMS_UNREGISTERED_SEQ;
            case -4001001:
                return GamebaseError.PURCHASE_INACTIVE_PRODUCT_ID;
            case -4000927:
                return GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_PASSWORD;
            case -4000925:
                return GamebaseError.AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID;
            case -4000901:
                return GamebaseError.AUTH_TRANSFERACCOUNT_BLOCK;
            case -4000411:
                return GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY;
            case -4000410:
                return GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP;
            case -4000409:
                return GamebaseError.SAME_REQUESTOR;
            case -4000404:
                // For -4000404 the method name picks an operation-specific failure code, compared
                // without regard to case: "tokenLogin" gives 3102, "idPLogin" 3201, "addMapping"
                // 3301, "removeMapping" 3401, "withdraw" 3601 and "logout" 3501. The names are all
                // distinct, so the order of these checks does not change the outcome.
                if(method.equalsIgnoreCase("tokenLogin")) {
                    return GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;
                }
                if(method.equalsIgnoreCase("idPLogin")) {
                    return GamebaseError.AUTH_IDP_LOGIN_FAILED;
                }
                if (method.equalsIgnoreCase("addMapping")) {
                    return GamebaseError.AUTH_ADD_MAPPING_FAILED;
                }
                if (method.equalsIgnoreCase("removeMapping")) {
                    return GamebaseError.AUTH_REMOVE_MAPPING_FAILED;
                }
                if(method.equalsIgnoreCase("withdraw")) {
                    return GamebaseError.AUTH_WITHDRAW_FAILED;
                }
                if(method.equalsIgnoreCase("logout")) {
                    return GamebaseError.AUTH_LOGOUT_FAILED;
                }
                // Any other method name, such as "login", falls through to AUTH_UNKNOWN_ERROR
                // (3999) rather than SERVER_UNKNOWN_ERROR.
                return GamebaseError.AUTH_UNKNOWN_ERROR;
            default:
                // Unmapped codes end here, and the original server value is not kept in the
                // result. A caller that needs it must hold on to errorCode itself.
                return GamebaseError.SERVER_UNKNOWN_ERROR;
        }
    }

    /**
     * Creates the GamebaseException by {@link GamebaseError} error code that's defined in GamebaseError class.<br>
     * This method is used to occur specific errors when it needs.<br>
     *
     * @param gamebaseApi - The name of API.
     * @param gamebaseErrorCode GamebaseErrorCode - Specific error code that's defined in GamebaseError.
     * @return GamebaseException object.
     */
    static public GamebaseException newError(@NonNull String gamebaseApi, int gamebaseErrorCode) {
        // This is the shortest form: default message for the code, with no appended text, no
        // extras and no cause.
        return newErrorWithAppendMessage(gamebaseApi, gamebaseErrorCode, null, null, null);
    }

    static public GamebaseException newErrorWithAppendMessage(@NonNull String gamebaseApi, int gamebaseErrorCode,
                                                              @Nullable String appendMessage) {
        return newErrorWithAppendMessage(gamebaseApi, gamebaseErrorCode, appendMessage, null, null);
    }

    static public GamebaseException newError(@NonNull String gamebaseApi, int gamebaseErrorCode,
                                             @Nullable Intent intent) {
        return newErrorWithAppendMessage(gamebaseApi, gamebaseErrorCode, null, intent, null);
    }

    static public GamebaseException newErrorWithAppendMessage(@NonNull String gamebaseApi, int gamebaseErrorCode,
                                                              @Nullable String appendMessage, @Nullable Intent intent) {
        return newErrorWithAppendMessage(gamebaseApi, gamebaseErrorCode, appendMessage, intent, null);
    }

    static public GamebaseException newError(@NonNull String gamebaseApi, int gamebaseErrorCode,
                                             @Nullable Throwable cause) {
        // The Throwable overloads pass a null intent and the Intent overloads pass a null cause. A
        // caller that has both must use the five-argument newErrorWithAppendMessage.
        return newErrorWithAppendMessage(gamebaseApi, gamebaseErrorCode, null, cause);
    }

    static public GamebaseException newErrorWithAppendMessage(@NonNull String gamebaseApi, int gamebaseErrorCode,
                                                              @Nullable String appendMessage, @Nullable Throwable cause) {
        return newErrorWithAppendMessage(gamebaseApi, gamebaseErrorCode, appendMessage, null, cause);
    }

    /**
     * Every error is built here, and all other overloads pass null for the parts they do not take.
     * The message is built from the code first, then the exception is created, then the intent
     * extras are copied onto it.
     */
    static public GamebaseException newErrorWithAppendMessage(@NonNull String gamebaseApi, int gamebaseErrorCode,
                                              @Nullable String appendMessage, @Nullable Intent intent,
                                              @Nullable Throwable cause) {
        // Message
        String message = newErrorMessage(gamebaseErrorCode);
        // The appended text goes in parentheses after the base message: code 3 with appendMessage
        // "userId" gives "Invalid parameter (userId)". When LogFormatter.isNullOrEmpty reports
        // true, the base message is used alone.
        if(!LogFormatter.isNullOrEmpty(appendMessage)) {
            message += " (" + appendMessage + ")";
        }

        // The cause can only be attached here at construction. Extras are added afterwards, which
        // is why the exception must exist before the intent is read.
        GamebaseException exception = new GamebaseException(gamebaseApi, gamebaseErrorCode, message, cause);

        // Extras
        if(null != intent) {
            // Reading intent extras can throw while the bundle is being read. Any such exception
            // is caught here, so an error object is still returned. Extras copied before the throw
            // stay on the exception, and the rest are dropped.
            try {
                Bundle extras = intent.getExtras();
                if (null != extras) {
                    Set<String> keys = extras.keySet();
                    for (String key : keys) {
                        // Each key in the bundle is copied under the same name, including keys
                        // whose value is null.
                        exception.putExtra(key, extras.get(key));
                    }
                }
            } catch(Exception e) {}
        }

        return exception;
    }

    static public String newErrorMessage(int gamebaseErrorCode) {
        // Returns the fixed English text for a client code. Codes with no case here get the
        // default "Unknown error". These include SUCCESS, SAME_REQUESTOR, NOT_GUEST_OR_HAS_OTHERS,
        // the platform codes 11 to 15, ANDROID_ACTIVEAPP_NOT_CALLED,
        // ANDROID_PREFERENCES_ENCRYPTION_ERROR, IOS_GAMECENTER_DENIED and UNKNOWN_ERROR itself.
        switch (gamebaseErrorCode) {

            case NOT_INITIALIZED:
                return "The Gamebase SDK must be initialized";

            case NOT_LOGGED_IN:
                return "Call this API after log in";

            case INVALID_PARAMETER:
                return "Invalid parameter";

            case INVALID_JSON_FORMAT:
                return "Invalid JSON format";

            case USER_PERMISSION:
                return "Permission error";

            case INVALID_MEMBER:
                return "This user is invalid";

            case BANNED_MEMBER:
                return "This user is banned";

            case NOT_SUPPORTED:
                return "Not supported";

            case AUTH_USER_CANCELED:
                return "User cancel";

            case AUTH_NOT_SUPPORTED_PROVIDER:
                return "Not supported provider";

            case AUTH_NOT_EXIST_MEMBER:
                return "Not exist member";

            // Several codes share one text. "Login failed" covers 3101 and 3201, and "External
            // library error" covers 3009, 4201 and 5101. Compare codes, not messages, to tell
            // errors apart.
            case AUTH_TOKEN_LOGIN_FAILED:
                return "Login failed";

            case AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO:
                return "Invalid token info";

            case AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP:
                return "Invalid last logged in provider";

            case AUTH_IDP_LOGIN_FAILED:
                return "Login failed";

            case AUTH_IDP_LOGIN_INVALID_IDP_INFO:
                return "Invalid IDP information";

            case AUTH_ADD_MAPPING_FAILED:
                return "Mapping failed";

            case AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP:
                return "Mapping with guest IdP is unavailable";

            case AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER:
                return "Already mapped to other member";

            case AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP:
                return "Already has same IDP";

            case AUTH_ADD_MAPPING_INVALID_IDP_INFO:
                return "Invalid IDP information";

            case AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY:
                return "The forcingMappingKey does not exist.";

            case AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY:
                return "This forcingMappingKey was already used.";

            case AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY:
                return "This forcingMappingKey has expired.";

            case AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP:
                return "Failed as trying to mapping with different idP.";

            case AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY:
                return "Failed as trying to mapping with different authKey(account).";

            case AUTH_REMOVE_MAPPING_FAILED:
                return "Remove mapping failed";

            case AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP:
                return "Remove mapping failed because this provider is last mapped IDP";

            case AUTH_REMOVE_MAPPING_LOGGED_IN_IDP:
                return "Currently logged-in provider can not be remove mapping";

            case AUTH_LOGOUT_FAILED:
                return "Logout failed";

            case AUTH_WITHDRAW_FAILED:
                return "Withdraw failed";

            case AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW:
                return "You are already applying for withdrawal.";

            case AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW:
                return "You have never asked withdraw.";

            case AUTH_NOT_PLAYABLE:
                return "Not playable";

			case AUTH_TRANSFERACCOUNT_EXPIRED:
				return "The transfer account has expired.";
			case AUTH_TRANSFERACCOUNT_BLOCK:
				return "The transfer account has been blocked due to multiple trials of invalid id and password.";
			case AUTH_TRANSFERACCOUNT_INVALID_ID:
				return "Invalid ID";
			case AUTH_TRANSFERACCOUNT_INVALID_PASSWORD:
				return "Invalid Password";
			case AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION:
				return "The transfer account configuration is not set in TOAST console.";
			case AUTH_TRANSFERACCOUNT_NOT_EXIST:
				return "There does not exist issued transfer account. Please issue it first.";
			case AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID:
				return "Transfer Account already exists.";
			case AUTH_TRANSFERACCOUNT_ALREADY_USED:
				return "This transfer account was already used.";

            case AUTH_UNKNOWN_ERROR:
                return "Auth unknown error";

            case AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR:
                return "Failed to initialize external library.";
            case AUTH_EXTERNAL_LIBRARY_ERROR:
                return "External library error";
            case AUTH_ALREADY_IN_PROGRESS_ERROR:
                return "Previous authentication process is not finished yet.";
            case AUTH_INVALID_GAMEBASE_TOKEN:
                return "You have been logged out because your Gamebase Access Token is not valid. Please try logging in again.";

            case SERVER_INTERNAL_ERROR:
                return "Gamebase Server internal error";
            case SERVER_REMOTE_SYSTEM_ERROR:
                return "Gamebase Server remote system error";
            case SERVER_UNKNOWN_ERROR:
                return "Gamebase Server unknown error";

            case PURCHASE_NOT_INITIALIZED:
                return "Purchase not initialized";
            case PURCHASE_USER_CANCELED:
                return "User canceled purchase";
            case PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING:
                return "Not finished previous purchasing yet";
            // The deprecated PURCHASE_NOT_ENOUGH_CASH keeps its text, so an error carrying 4004
            // still gets a readable message.
            case PURCHASE_NOT_ENOUGH_CASH:
                return "Not enough cash";
            case PURCHASE_INACTIVE_PRODUCT_ID:
                return "GamebaseProductID is not activated.";
            case PURCHASE_NOT_EXIST_PRODUCT_ID:
                return "GamebaseProductID is not exist.";
            case PURCHASE_LIMIT_EXCEEDED:
                return "Purchase limit exceeded.";
            case PURCHASE_NOT_SUPPORTED_MARKET:
                return "Store code is invalid";
            case PURCHASE_EXTERNAL_LIBRARY_ERROR:
                return "External library error";
            case PURCHASE_UNKNOWN_ERROR:
                return "Purchase unknown error";


            case PUSH_EXTERNAL_LIBRARY_ERROR:
                return "External library error";
            case PUSH_ALREADY_IN_PROGRESS_ERROR:
                return "Push API is already in progress";
            case PUSH_UNKNOWN_ERROR:
                return "Push unknown error";

            case LOGGER_NOT_INITIALIZED:
                return "Logger not initialized.";
            case LOGGER_EXTERNAL_LIBRARY_ERROR:
                return "Logger external library error";
            case LOGGER_UNKNOWN_ERROR:
                return "Logger unknown error";


            case UI_IMAGE_NOTICE_TIMEOUT:
                return "Timeout occurred while displaying image notices.";
            case UI_IMAGE_NOTICE_NOT_SUPPORTED_OS:
                return "Rolling type image notice is not supported on devices with OS version <= 19.";
            case UI_CONTACT_FAIL_INVALID_URL:
                return "Service center URL generation failed.";
            // Contact and community ticket failures (6912 and 6932) share one message, so only the
            // code tells them apart.
            case UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET:
            case UI_COMMUNITY_FAIL_ISSUE_SHORT_TERM_TICKET:
                return "Failed to create ShortTermTicket.";
            case UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW:
                return "Service center is already open.";
            case UI_TERMS_NOT_EXIST_IN_CONSOLE:
                return "The terms and conditions information is not registered on the console.";
            case UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY:
                return "The terms and conditions information corresponding to the device country code is not registered on the console.";
            case UI_TERMS_UNREGISTERED_SEQ:
                return "The unregistered terms Seq value.";
            case UI_TERMS_ALREADY_IN_PROGRESS_ERROR:
                return "Terms API is already in progress";
            case UI_TERMS_ANDROID_DUPLICATED_VIEW:
                return "The terms and conditions web view is already open.";
            case UI_COMMUNITY_FAIL_INVALID_URL:
                return "Community URL generation failed.";
            case UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW:
                return "Gamebase community is already open.";
            case UI_UNKNOWN_ERROR:
                return "UI unknown error";

            case WEBVIEW_INVALID_URL:
                return "The url is invalid. Please check it first.";
            case WEBVIEW_TIMEOUT:
                return "Timeout occurred while displaying web view.";
            case WEBVIEW_HTTP_ERROR:
                return "Display of the webview failed due to an HTTP error.";
			case WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE:
                return "A new webview is opened before closing the browser type webview.";
            case WEBVIEW_UNKNOWN_ERROR:
                return "Web view unknown error.";

            case LAUNCHING_SERVER_ERROR:
                return "Launching server error";
            case LAUNCHING_NOT_EXIST_CLIENT_ID:
                return "The client ID does not exist.";
            case LAUNCHING_UNREGISTERED_APP:
                return "This app is not registered.";
            case LAUNCHING_UNREGISTERED_CLIENT:
                return "This client is not registered.";

            case ANDROID_ACTIVITY_DESTROYED:
                return "Activity is destroyed";
            case SOCKET_RESPONSE_TIMEOUT:
                return "Socket response timeout";
            case SOCKET_ERROR:
                return "Socket error";
            case SOCKET_UNKNOWN_ERROR:
                return "Socket unknown error";

            default:
                return "Unknown error";
        }
    }
}
