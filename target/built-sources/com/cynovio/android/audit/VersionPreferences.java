package com.cynovio.android.audit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.SecurePreferences;

/**
 * App Version 정보 관리를 위한 클래스
 */
class VersionPreferences {

    /**
     * Changing this file name loses the stored versions, so every function would be reported again
     * on its next check.
     */
    private static final String PREFERENCES_NAME = "com.pridalio.Audit.Preferences";

    private static final String CODE_KEY_PREFIX = "app.version.code.";

    private static final String NAME_KEY_PREFIX = "app.version.name.";

    @NonNull
    private final SecurePreferences preferences;

    VersionPreferences(@NonNull Context context) {
        preferences = new SecurePreferences(context, PREFERENCES_NAME);
    }

    /**
     * Keys are per function, for example "app.version.code.push-fcm", so each function tracks its
     * own last seen version.
     */
    @NonNull
    private String codeKey(@NonNull String function) {
        return CODE_KEY_PREFIX + function;
    }

    @NonNull
    private String nameKey(@NonNull String function) {
        return NAME_KEY_PREFIX + function;
    }

    /**
     * 어플리케이션 버전 코드 정보 저장
     *
     * @param versionCode 어플리케이션 버전 코드
     */
    void saveVersionCode(@NonNull String function, int versionCode) {
        final String key = codeKey(function);
        preferences.putInt(key, versionCode);
    }

    /**
     * 어플리케이션 버전 명 정보 저장
     *
     * @param versionName 어플리케이션 버전 명
     */
    void saveVersionName(@NonNull String function, @NonNull String versionName) {
        final String key = nameKey(function);
        preferences.putString(key, versionName);
    }

    /**
     * 어플리케이션 버전 코드 정보 저장 값 얻기. 저장된 값이 없으면 0을 돌려준다.
     */
    int getVersionCode(@NonNull String function) {
        final String key = codeKey(function);
        // A missing entry reads as 0, the same value getVersionCode returns when package info
        // cannot be read.
        return preferences.getInt(key, 0);
    }

    /**
     * 어플리케이션 버전 명 정보 저장 값 얻기.
     */
    @Nullable
    String getVersionName(@NonNull String function) {
        final String key = nameKey(function);
        // No default is given, so this is null when nothing has been saved for the function.
        return preferences.getString(key);
    }
}
