package com.pridalio.android.gamebase.websocket2;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

import app.purchase.client.SocketClient;

/**
 * 웹소켓 상태 이벤트 수신 리스너
 */
public interface WebSocketEventListener {
    /**
     * 웹소켓 연결 시도, 재시도 요청 후 성공 시 호출.
     *
     * @param socket 웹소켓 객체
     */
    void onConnected(SocketClient socket);

    /**
     * 복구 가능한 에러 또는 복구 불가능한 에러 발생 시 호출.
     *
     * @param e 에러 정보
     * @param retryCount 재시도 횟수
     */
    void onError(@NonNull GamebaseException e, int retryCount);
}
