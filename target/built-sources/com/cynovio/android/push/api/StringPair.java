package com.cynovio.android.push.api;

import androidx.annotation.NonNull;

/**
 * Both strings are set only in the constructor and there are no setters. There is no equals or
 * hashCode, so pairs compare by identity.
 */
public class StringPair {
    private @NonNull String first;
    private @NonNull String second;

    /**
     * 문자열 페어를 생성합니다.
     *
     * @param first First 문자열.
     * @param second Second 문자열.
     */
    public StringPair(@NonNull String first, @NonNull String second) {
        this.first = first;
        this.second = second;
    }

    /**
     * First 문자열을 반환합니다.
     *
     * @return First 문자열.
     */
    public @NonNull String getFirst() {
        return first;
    }

    /**
     * Second 문자열을 반환합니다.
     *
     * @return Second 문자열.
     */
    public @NonNull String getSecond() {
        return second;
    }
}
