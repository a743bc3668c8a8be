/*
 * Fills the parameter set shared by the launching web-socket requests. A subclass supplies only
 * the method name and timeout. The constructor then reads device, app and SDK details from the
 * GamebaseSystemInfo singleton, plus any stored terms version, and adds each through putParameter.
 * Callers get a fully populated request as soon as construction ends.
 */
package com.pridalio.android.gamebase.launching2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.websocket2.WebSocketRequest;

/**
 * Package-private, so only the request types in this package can extend it.
 */
class LaunchingRequestBase extends WebSocketRequest {

    LaunchingRequestBase(@NonNull final String method,
                         @Nullable final String launchingIdentifier,
                         long lastCheckedNoticeTime,
                         @NonNull final String encoding,
                         @NonNull final String contentType,
                         @Nullable final String charset,
                         final int timeoutSeconds) {
        // Every subclass talks to the "launching" service. Only the method name and the timeout
        // differ.
        super("launching", method, encoding, contentType, charset, timeoutSeconds);

        putParameter("appId", GamebaseSystemInfo.getInstance().getAppId());
        putParameter("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        // A null or empty identifier leaves "userId" out of the request entirely rather than
        // sending an empty value.
        if (TextUtils.isEmpty(launchingIdentifier) == false) {
            putParameter("userId", launchingIdentifier);
        }
        putParameter("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        putParameter("sdkVersion", GamebaseSystemInfo.getInstance().getSDKVersion());
        putParameter("uuid", GamebaseSystemInfo.getInstance().getGuestUUID());
        putParameter("deviceKey", GamebaseSystemInfo.getInstance().getDeviceKey());
        putParameter("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        putParameter("osVersion", GamebaseSystemInfo.getInstance().getOsVersion());
        putParameter("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        putParameter("displayLanguage", GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
        putParameter("deviceLanguage", GamebaseSystemInfo.getInstance().getDeviceLanguageCode());
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        // Always sent, even when zero, because it is a primitive long.
        putParameter("lastCheckedNoticeTime", lastCheckedNoticeTime);

        // The preference is read with a null default on each construction, so a newly stored
        // "terms_version" shows up in the next request built.
        final String acceptedTermsVersion = PreferencesUtil.PreferencesAccessor.getString("terms_version", null);
        // "termsVersion" is added only when LogFormatter.isNullOrEmpty returns false for the
        // stored value.
        if (LogFormatter.isNullOrEmpty(acceptedTermsVersion) == false) {
            putParameter("termsVersion", acceptedTermsVersion);
        }
    }
}
