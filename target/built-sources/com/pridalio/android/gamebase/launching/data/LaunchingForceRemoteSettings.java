package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * 강제 원격 설정
 */
public final class LaunchingForceRemoteSettings extends ValueObject {
	/**
	 * 로그
	 */
	LaunchingLog log;

	/**
	 * 강제 원격 설정 -> 로그
	 *
	 * @return 로그
	 */
	@Nullable
	public LaunchingLog getLog() {
		// There is no default, so this stays null unless the field was filled.
		return log;
	}
}
