package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 공통 지표 설정
 */
public class LaunchingInnerCommonIndicator extends ValueObject {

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
	 * 사용 여부
	 *
	 * @return <pre>
	 * true: 설정을 적용한다.
	 * false: 미적용한다.
	 * </pre>
	 */
	public boolean isUseFlag() {
		return useFlag;
	}

	/**
	 * <p>
	 * 사용 허용할 정책 id 리스트
	 * </p>
	 */
	List<String> optionalPolicies;

	/**
	 * 사용 허용할 정책 id 리스트
	 *
	 * @return 사용 허용할 정책 id 리스트, 없으면 빈 리스트
	 */
	@NonNull
	public List<String> getOptionalPolicies() {
		// When the list is absent, a fresh empty list is returned, so changes to it are not kept.
		// When present, the stored list itself is returned.
		return optionalPolicies == null ? new ArrayList<>() : optionalPolicies;
	}
}
