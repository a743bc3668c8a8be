package com.pridalio.android.gamebase.toastlogger.data

/**
 * 크래시 로그에 포함할 유저 필드를 수집하는 리스너
 */
interface CrashListener {
    /**
     * 로그에 추가할 유저 필드를 수집하여 맵객체로 반환한다.
     *
     * @return 유저 필드 맵 객체
     */
    fun getUserFields(): Map<String, Any>
}
