package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * 안정성 모니터링 설정
 */
public class LaunchingStability extends ValueObject {
	/**
	 * <p>
	 * 사용 여부
	 * <br>
	 * <pre>
	 * true: 설정을 적용한다.
	 * false: 미적용한다.
	 * </pre>
	 * </p>
	 */
	boolean useFlag;
	/**
	 * TC app key
	 * (TOAST crash)
	 */
	String appKey;
	/**
	 * TC app key 버전
	 * (TOAST crash)
	 */
	long appKeyVersion;
	/**
	 * 로그 전송 허용 로그 레벨
	 */
	String logLevel;
	/**
	 * 초기화가 특정 횟수 이상 실패한 사용자만 사용: true
	 * 모든 사용자가 사용: false
	 */
	boolean useFlagSpecificUser;
	/**
	 * 초기화 실패 횟수
	 * '초기화가 특정 횟수 이상 실패한 사용자만 사용' 필드 값이 true 인 경우,  해당 값 이상의 초기화 실패를 겪은 사용자에게 적용된다.
	 * 해당 값이 1 이면 '첫 실행 시 초기화 실패할 경우'를 의미한다.
	 */
	long initFailCount;

	/**
	 * 사용 여부
	 *
	 * @return <pre>
	 * true: 설정을 적용한다.
	 * false: 미적용한다.
	 * </pre>
	 */
	public boolean isUseFlag() {
		// Unset fields keep Java defaults: false for the flags, 0 for the counts and null for the
		// strings. A LaunchingTcgbClient without stability data holds such an all-default
		// instance.
		return useFlag;
	}

	/**
	 * TC app key (TOAST crash)
	 *
	 * @return TC app key
	 */
	@NonNull
	public String getAppKey() {
		return appKey != null ? appKey : "";
	}

	/**
	 * TC app key 버전 (TOAST crash)
	 *
	 * @return TC app key 버전
	 */
	public long getAppKeyVersion() {
		return appKeyVersion;
	}

	/**
	 * 로그 전송 허용 로그 레벨
	 *
	 * @return '로그 전송 허용 로그레벨'
	 */
	@NonNull
	public String getLogLevel() {
		return logLevel != null ? logLevel : "";
	}

	/**
	 * 초기화가 특정 횟수 이상 실패한 사용자만 사용: true<br/>모든 사용자가 사용: false
	 *
	 * @return '초기화 실패 횟수' 필드 적용 대상자
	 */
	public boolean isUseFlagSpecificUser() {
		return useFlagSpecificUser;
	}

	/**
	 * 초기화 실패 횟수 '초기화가 특정 횟수 이상 실패한 사용자만 사용' 필드 값이 true 인 경우, 해당 값 이상의 초기화 실패를 겪은 사용자에게 적용된다.</br>해당 값이 1이면 '첫 실행 시 초기화 실패할 경우'를 의미한다.
	 *
	 * @return '초기화 실패 횟수' 필드 값
	 */
	public long getInitFailCount() {
		// For example, with useFlagSpecificUser true and a count of 3, only users whose
		// initialization failed 3 or more times are covered.
		return initFailCount;
	}
}
