package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.pridalio.android.gamebase.base.ValueObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 런칭 데이터 클래스
 */
public class LaunchingInfo extends ValueObject {
	/**
	 * These values must equal the TcProduct field names, and getAppKey matches them ignoring case.
	 */
	public static final String TCPRODUCT_TYPE_GAMEBASE = "gamebase";
	public static final String TCPRODUCT_TYPE_TCLAUNCHING = "tcLaunching";
	public static final String TCPRODUCT_TYPE_IAP = "iap";
	public static final String TCPRODUCT_TYPE_PUSH = "push";

	/**
	 * <p>
	 * 앱이 구동된 환경의 타입코드
	 * REAL(실서버용 App), SANDBOX(QA용 App)
	 * </p>
	 */
	public static final String APP_TYPE_CODE_REAL = "REAL";
	public static final String APP_TYPE_CODE_SANDBOX = "SANDBOX";

	/**
	 * 1. Launch 정보
	 */
	@NonNull
	Launching launching = new Launching();

	/**
	 * 2. 인앱 결재 스토어 코드별 아이디 정보
	 */
	@Nullable
	List<TcIapInfo> tcIap;

	/**
	 * 2. tc 대체 키값
	 */
	@Nullable
	String tcLaunching;

	/**
	 * 3. Toast Cloud 제품 정보
	 */
	@NonNull
	TcProduct tcProduct = new TcProduct();

	/**
	 * The first entry whose storeCode equals the argument ignoring case wins. Returns "" when
	 * there is no list or no match. Each entry is expected to have a storeCode.
	 */
	public String getIapId(@NonNull String storeCode) {
		if (null != tcIap) {
			for (TcIapInfo temp : tcIap) {
				if (temp.storeCode.equalsIgnoreCase(storeCode)) {
					return temp.id;
				}
			}
		}
		return "";
	}

	/**
	 * iap 정보 -> 결제상점별 id iap ID 정보 Map 반환
	 *
	 * @return id iap ID 정보 Map
	 */
	@NonNull
	public Map<String, String> getIapIdMap() {
		// Entries with a null or empty storeCode or id are skipped, and with duplicate storeCodes
		// the later entry wins. Keys keep their case, unlike the case-insensitive getIapId.
		Map<String, String> iapIdMap = new HashMap<>();

		if (tcIap != null && !tcIap.isEmpty()) {
			for (TcIapInfo iapInfo : tcIap) {
				if (iapInfo.storeCode == null || iapInfo.storeCode.isEmpty()) {
					continue;
				}

				if (iapInfo.id == null || iapInfo.id.isEmpty()) {
					continue;
				}

				iapIdMap.put(iapInfo.storeCode, iapInfo.id);
			}
		}

		return iapIdMap;
	}

	/**
	 * App key 조회
	 *
	 * @param tcProductType TcProduct TCProduct 노드 타입
	 * @return App key <p>
	 * {@link TCPRODUCT_TYPE_GAMEBASE} = {@code gamebase}
	 * <br>
	 * {@link TCPRODUCT_TYPE_TCLAUNCHING} = {@code tcLaunching}
	 * <br>
	 * {@link TCPRODUCT_TYPE_IAP} = {@code iap}
	 * <br>
	 * {@link TCPRODUCT_TYPE_PUSH} = {@code push}
	 * </p>
	 */
	public String getAppKey(@NonNull @TcProductType String tcProductType) {
		// Returns "" for an unknown type or an absent product node. A present node may still give
		// a null appKey.
		if (tcProductType.equalsIgnoreCase(TCPRODUCT_TYPE_GAMEBASE) && tcProduct.gamebase != null) {
			return tcProduct.gamebase.appKey;
		} else if (tcProductType.equalsIgnoreCase(TCPRODUCT_TYPE_TCLAUNCHING) && tcProduct.tcLaunching != null) {
			return tcProduct.tcLaunching.appKey;
		} else if (tcProductType.equalsIgnoreCase(TCPRODUCT_TYPE_IAP) && tcProduct.iap != null) {
			return tcProduct.iap.appKey;
		} else if (tcProductType.equalsIgnoreCase(TCPRODUCT_TYPE_PUSH) && tcProduct.push != null) {
			return tcProduct.push.appKey;
		} else {
			return "";
		}
	}

	/**
	 * ESB 서버 주소 정보를 반환
	 *
	 * @return ESB 서버 주소
	 */
	public String getAppServerAddress() {
		// app and accessInfo start non-null, so this chain throws only if they were replaced with
		// null.
		return launching.app.accessInfo.serverAddress;
	}

	/**
	 * 앱이 구동된 환경의 타입코드
	 *
	 * @return, 실서버용 : REAL QA용 : SANDBOX
	 */
	public String getAppTypeCode() {
		return launching.app.typeCode;
	}

	/**
	 * 인증 수단 Provider 정보를 반환
	 *
	 * @return Provider에서 사용되는 다양한 정보 (String, Map, boolean 등)
	 */
	public Map<String, Object> getIdpInfo() {
		return launching.app.idP;
	}

	/**
	 * 인증 수단 Provider 정보를 반환
	 *
	 * @param idpName (Name of Identity Provider)
	 * @return Provider에서 사용되는 다양한 정보 (String, Map, boolean 등)
	 */
	public Object getIdpInfo(String idpName) {
		// idP starts as an empty map, and an unknown name returns null.
		return launching.app.idP.get(idpName);
	}


	/**
	 * launching 으로 디바이스 언어 정보를 반환
	 *
	 * @return 디바이스 언어
	 */
	public String getDeviceLanguageCodeFromLaunching() {
		return launching.app.language.deviceLanguage;
	}

	/**
	 * 기본 언어 정보를 반환
	 *
	 * @return 기본 언어
	 */
	public String getDefaultLanguageCodeFromLaunching() {
		return launching.app.language.defaultLanguage;
	}

	/**
	 * 고객 센터 종류 반환
	 *
	 * @return 고객 센터 종류
	 */
	@Nullable
	public String getCsType() {
		return launching.app.customerService.type;
	}

	/**
	 * 고객 센터 정보 반환
	 *
	 * @return 고객 센터 정보
	 */
	@Nullable
	public String getCsInfo() {
		return launching.app.customerService.accessInfo;
	}

	/**
	 * 고객 센터 주소 반환
	 *
	 * @return 고객 센터 주소
	 */
	@Nullable
	public String getCsUrl() {
		return launching.app.customerService.url;
	}

	/**
	 * 강제 업데이트 상세 페이지 주소 반환
	 *
	 * @return 강제 업데이트 상세 페이지 주소
	 */
	public String getForceUpdateDetailUrl() {
		return launching.app.install.detailUrl;
	}

	/**
	 * 마켓 주소 반환
	 *
	 * @return 마켓 주소
	 */
	public String getMarketUrl() {
		return launching.app.install.url;
	}

	/**
	 * 게임베이스 주소 반환
	 *
	 * @return 게임베이스 주소
	 */
	@Nullable
	public String getGamebaseUrl() {
		return launching.app.loginUrls.gamebaseUrl;
	}

	/**
	 * 페이스북, 카카오톡 등의 애플리케이션 페이지를 열 때 사용하는 Webview 에서 무시해야할 스킴 정보 반환
	 *
	 * @return Webview 에서 무시해야할 스킴 정보
	 */
	@Nullable
	public List<String> getIgnoredSchemes() {
		// Each level is checked, so a null anywhere in the chain returns null instead of throwing.
		// Callers get null, not an empty list.
		if (launching != null) {
			if (launching.app != null) {
				if (launching.app.webView != null) {
					if (launching.app.webView.ignoredSchemes != null) {
						return launching.app.webView.ignoredSchemes;
					}
				}
			}
		}

		return null;
	}

	/**
	 * 테스트 디바이스 판단 기준 반환
	 *
	 * @return 테스트 디바이스 판단 기준
	 */
	@Nullable
	public List<String> getTestDeviceMatchingTypes() {
		// user has no default and may be null.
		if (launching != null) {
			if (launching.user != null) {
				if (launching.user.testDevice != null) {
					if (launching.user.testDevice.matchingTypes != null) {
						return launching.user.testDevice.matchingTypes;
					}
				}
			}
		}

		return null;
	}

	/**
	 * '공지 정보' 존재 여부를 반환
	 *
	 * @return '공지 정보' 존재 여부 (Launching 'notice' 필드 null인 경우, false 반환)
	 */
	public boolean hasNoticeInfo() {
		return launching.notice != null;
	}

	/**
	 * 약관 요청 주소 반환
	 *
	 * @return 약관 요청 주소
	 */
	@Nullable
	public String getTermsUrl() {
		return launching.app.termsService.termsUrl;
	}

	/**
	 * The community page the console set; null when none.
	 */
	@Nullable
	public String getCommunityUrl() {
		return launching.app.relatedUrls.communityUrl;
	}

	/**
	 * 약관 표시 여부
	 *
	 * @return 노출 가능 true, 노출 불가 false
	 */
	public boolean getShowTermsFlag() {
		return launching.app.termsService.showTermsFlag;
	}

	/**
	 * 테스트단말 여부 플래그 반환
	 *
	 * @return 테스트단말 여부 플래그
	 */
	public boolean isTestDevice() {
		// A missing user or testDevice counts as not a test device.
		if (launching != null) {
			if (launching.user != null) {
				if (launching.user.testDevice != null) {
					return launching.user.testDevice.matchingFlag;
				}
			}
		}

		return false;
	}

	/**
	 * 암호화 체킹 필터링 키워드 목록 반환
	 *
	 * @return 암호화 체킹 필터링 키워드 목록
	 */
	@Nullable
	public List<String> getEncryptionCheckingKeywords() {
		if (launching != null) {
			if (launching.app != null) {
				if (launching.app.encryption != null) {
					if (launching.app.encryption.checkingKeywords != null) {
						return launching.app.encryption.checkingKeywords;
					}
				}
			}
		}

		return null;
	}

	/**
	 * 암호화 체킹 필터링 제외 문자 목록 반환
	 *
	 * @return 암호화 체킹 필터링 제외 문자 목록
	 */
	@Nullable
	public List<String> getEncryptionInvalidCharacters() {
		if (launching != null) {
			if (launching.app != null) {
				if (launching.app.encryption != null) {
					if (launching.app.encryption.invalidCharacters != null) {
						return launching.app.encryption.invalidCharacters;
					}
				}
			}
		}

		return null;
	}

	/**
	 * 런칭 상태 정보를 반환
	 *
	 * @return 런칭 상태 정보
	 */
	@NonNull
	public LaunchingStatus getStatus() {
		return launching.status;
	}

	/**
	 * tc 대체 키값 반환
	 *
	 * @return tc 대체 값
	 */
	@Nullable
	public String getTcLaunching() {
		return tcLaunching;
	}

	public LaunchingNoticeInfo getNoticeInfo() {
		return launching.notice;
	}

	public LaunchingMaintenanceInfo getMaintenanceInfo() {
		return launching.maintenance;
	}

	/**
	 * 런칭 상태 정보를 설정
	 */
	@Deprecated
	public void setStatus(@NonNull LaunchingStatus status) {
		launching.status = status;
	}

	/**
	 * Non-null members start with defaults, so getters that walk through app need no null checks.
	 * notice, user and tcgbClient have no default and must be checked.
	 */
	private static final class Launching {
		@Nullable
		LaunchingNoticeInfo notice;
		@NonNull
		LaunchingStatus status = new LaunchingStatus();
		@NonNull
		App app = new App();
		@Nullable
		User user;
		@NonNull
		LaunchingMaintenanceInfo maintenance = new LaunchingMaintenanceInfo();

		@Nullable
		LaunchingTcgbClient tcgbClient;

		Launching() {
		}

		private static final class App {
			@NonNull
			String typeCode = "";
			@NonNull
			AccessInfo accessInfo = new AccessInfo();
			@NonNull
			RelatedUrls relatedUrls = new RelatedUrls();
			@NonNull
			Install install = new Install();
			@NonNull
			Map<String, Object> idP = new HashMap<>();
			@NonNull
			Language language = new Language();
			@NonNull
			CustomerService customerService = new CustomerService();
			@NonNull
			TermsService termsService = new TermsService();
			@NonNull
			LoginUrls loginUrls = new LoginUrls();
			@NonNull
			WebView webView = new WebView();
			/**
			 * Starts non-null but is marked nullable, so its getters check it.
			 */
			@Nullable
			Encryption encryption = new Encryption();

			App() {
			}

			private static final class AccessInfo {
				public String serverAddress;
				public String csInfo;
			}

			private static final class RelatedUrls {
				public String punishRuleUrl;
				public String csUrl;
				public String personalInfoCollectionUrl;
				public String termsUrl;
				public String communityUrl;
			}

			private static final class Install {
				public String detailUrl;
				public String url;
			}

			private static final class Language {
				public String deviceLanguage;
				public String defaultLanguage;
			}

			private static final class CustomerService {
				public String type;
				public String accessInfo;
				public String url;
			}

			private static final class TermsService {
				public String termsUrl;
				public boolean showTermsFlag;
			}

			private static final class LoginUrls {
				public String gamebaseUrl;
			}

			private static final class WebView {
				@Nullable
				public List<String> ignoredSchemes;
			}

			private static final class Encryption {
				@Nullable
				public List<String> checkingKeywords;
				@Nullable
				public List<String> invalidCharacters;
			}
		}

		private static final class User {
			@Nullable
			TestDevice testDevice;

			private static final class TestDevice {
				boolean matchingFlag;
				@Nullable
				List<String> matchingTypes;
			}
		}
	}

	private static final class TcIapInfo {
		String name;
		String storeAppId;
		String storeCode;
		String id;
	}

	/**
	 * Field names must match the TCPRODUCT_TYPE_* values.
	 */
	private static final class TcProduct {
		TcProductAppKeyInfo gamebase;
		TcProductAppKeyInfo tcLaunching;
		TcProductAppKeyInfo iap;
		TcProductAppKeyInfo push;

		private static final class TcProductAppKeyInfo {
			String appKey;
		}
	}

	/**
	 * TcProductType Annotation
	 * TCLocalConfig.java 의 {@code gamebase, tcLaunching, iap, push}는 TCProduct 노드의 필드이름과 일치해야 합니다.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@StringDef({TCPRODUCT_TYPE_GAMEBASE, TCPRODUCT_TYPE_TCLAUNCHING, TCPRODUCT_TYPE_IAP, TCPRODUCT_TYPE_PUSH})
	public @interface TcProductType {
	}

	/**
	 * 런칭 데이터 내 tcgbClient 필드 정보를 반환한다.
	 */
	@Nullable
	public LaunchingTcgbClient getTcgbClient() {
		return launching.tcgbClient;
	}

	@Nullable
	public LaunchingForceRemoteSettings getTcgbForceRemoteSettings() {
		// Without tcgbClient, all three tcgb getters return null.
		if (launching.tcgbClient == null) {
			return null;
		}

		return launching.tcgbClient.forceRemoteSettings;
	}

	@Nullable
	public LaunchingStability getTcgbStability() {
		if (launching.tcgbClient == null) {
			return null;
		}

		return launching.tcgbClient.stability;
	}

	@Nullable
	public LaunchingInnerCommonIndicator getTcgbInnerCommonIndicator() {
		if (launching.tcgbClient == null) {
			return null;
		}

		return launching.tcgbClient.innerCommonIndicator;
	}
}
