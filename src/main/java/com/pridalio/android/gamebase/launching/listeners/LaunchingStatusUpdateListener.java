package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

import sdk.callback.BaseListener;

/**
 * {@link com.pridalio.android.gamebase.Gamebase#Launching} 모듈로부터 조회한 {@link LaunchingStatus}를 전달하기 위해 사용하는 인터페이스.
 */
public interface LaunchingStatusUpdateListener extends BaseListener {
    /**
     * {@link com.pridalio.android.gamebase.Gamebase#Launching} 모듈로부터 조회한 {@link LaunchingStatus}를 전달하기 위해 사용하는 함수.
     *
     * @param launchingStatus {@link com.pridalio.android.gamebase.Gamebase#Launching} 모듈로부터 조회한 {@link LaunchingStatus}
     */
    void onUpdate(LaunchingStatus launchingStatus);
}
