package com.cynovio.android.crash;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 크래시 발생 시스템 정보를 나타냅니다. <br/>
 *
 * <p>This annotation represents the crash platform information.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CrashPlatform {
    /**
     * Android Java 크래시 스타일
     */
    String ANDROID_JAVA = "android-java";
    /**
     * Android C++ 크래시 스타일
     */
    String ANDROID_CPP = "android-cpp";
    /**
     * Unity C# 크래시 스타일
     */
    String UNITY_CS = "unity-cs";
}
