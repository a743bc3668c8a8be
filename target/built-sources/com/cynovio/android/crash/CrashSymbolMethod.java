package com.cynovio.android.crash;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 크래시 심볼 타입을 나타냅니다. <br/>
 *
 * <p>This annotation represents the crash symbol type.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CrashSymbolMethod {
    /**
     * Android Proguard 심볼 매핑 방식입니다.
     */
    String PROGUARD = "proguard";
    /**
     * Breakpad 심볼 매핑 방식입니다.
     */
    String BREAKPAD = "breakpad";
    /**
     * 심볼 매핑이 필요하지 않습니다.
     */
    String NONE = "none";
}
