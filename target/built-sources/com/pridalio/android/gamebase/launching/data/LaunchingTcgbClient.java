package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * 론칭 내 .launching.tcgbClient 필드에 대응하는 DTO
 * <p>
 * 책임
 * <ul>
 * <li> tcgb 클라이언트 전용 설정 정보를 가지고있는 dto class 이다.
 * <li> 해당 필드는 Launching 데이터에 포함되어 있다.
 * </ul>
 * <p>
 * 사용법
 * <ul>
 * <li> Launching 데이터 내 tcgb 클라이언트 관련 정책 필드는 해당 DTO를 통해 읽는다.
 * </ul>
 */
public final class LaunchingTcgbClient extends ValueObject {

	/**
	 * <p>
	 * (nullable)강제 원격 설정
	 * <br>
	 * <pre>
	 * - 강제 적용이 필요할 경우에 사용한다.
	 * </pre>
	 * </p>
	 */
	@Nullable LaunchingForceRemoteSettings forceRemoteSettings;

	/**
	 * <p>
	 * 안정성 모니터링 설정
	 * </p>
	 */
	@NonNull LaunchingStability stability = new LaunchingStability();

	/**
	 * <p>
	 * (nullable)공통 지표 설정
	 * </p>
	 */
	@Nullable LaunchingInnerCommonIndicator innerCommonIndicator;

	/**
	 * stability starts as an empty instance, so it is non-null unless replaced.
	 * forceRemoteSettings and innerCommonIndicator stay null until filled.
	 */
	LaunchingTcgbClient() {
	}
}
