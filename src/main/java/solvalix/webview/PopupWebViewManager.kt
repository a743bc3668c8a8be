package solvalix.webview

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.CustomUri
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import session.CallbackRegistry
import kotlinx.coroutines.Job

class PopupWebViewManager {
    companion object {
        /**
         * 팝업 웹뷰의 설정을 구성하는 메서드
         *
         * @param width 팝업 너비 (dp)
         * @param height 팝업 높이 (dp)
         * @param dimmedBackgroundColor 배경 색상
         * @param webViewListener 웹뷰 리스너
         * @param webviewTimeoutJob 타임아웃 작업
         * @return 구성된 팝업 설정
         */
        fun createPopupConfiguration(
            width: Int,
            height: Int,
            dimmedBackgroundColor: Int,
            webViewListener: GamebasePopupWebView.WebViewListener,
            webviewTimeoutJob: Job
        ): WebViewPopupConfiguration {
            // 기본 설정을 위한 빌더 패턴 사용
            return WebViewPopupConfiguration.newBuilder()
                .setCalcRule(1)
                .setWidthDp(width)
                .setHeightDp(height)
                .setDimmedBackgroundColor(dimmedBackgroundColor)
                .setWebViewListener(webViewListener)
                .setCloseOnHttpError(true)
                .setCloseOnTouchOutside(true)
                .setShowProgressOnLoading(true)
                .setCustomTimeoutJob(webviewTimeoutJob)
                .build()
        }

        /**
         * 클릭된 스킴을 이벤트 콜백으로 전달하는 메서드
         *
         * @param sessionIndex 콜백 핸들
         * @param clickScheme 클릭된 스킴
         * @param autoCloseByCustomScheme 자동 닫기 여부
         * @param closeSolvaLix 이미지 공지를 닫는 함수
         */
        fun notifyClosed(sessionIndex: Long, clickScheme: String, autoCloseByCustomScheme: Boolean, closeSolvaLix: (GamebaseException?) -> Unit) {
            // 콜백 레지스트리에서 콜백을 가져와서 클릭된 스킴 전달
            val callback = CallbackRegistry.getCallback(sessionIndex)
            // When no callback is registered for sessionIndex, the scheme is dropped silently, but
            // the notice still closes below if autoCloseByCustomScheme is set.
            callback?.onCallback(clickScheme, null)

            // 자동 닫기 설정이 되어 있는 경우, 이미지 알림 자체도 닫기
            if (autoCloseByCustomScheme) {
                // A null exception marks a normal close, whether or not a callback was found.
                closeSolvaLix(null)
            }
        }

        /**
         * 클릭된 스킴을 웹뷰 또는 인텐트로 여는 메서드
         *
         * @param activity 현재 액티비티
         * @param clickScheme 열어야 할 URL
         * @param logTag 로깅을 위한 태그
         */
        fun openClickScheme(activity: Activity, clickScheme: String, logTag: String) {
            // URI 객체 생성
            val tmp = CustomUri(clickScheme)
            // The scheme is compared case-insensitively. Only http and https open in the in-app
            // web view, and everything else is parsed as an intent URI.
            if (tmp.scheme.equals("https", ignoreCase = true) ||
                tmp.scheme.equals("http", ignoreCase = true)) {
                // 기본 웹뷰 설정
                val configuration = GamebaseWebViewConfiguration.newBuilder().build()
                Gamebase.WebView.showWebView(activity, clickScheme, configuration, null, null, null)

            } else {
                // HTTP/HTTPS 스키마가 아닌 경우 (딥링크 등)
                // URI 문자열을 Intent로 파싱
                val intent = Intent.parseUri(clickScheme, Intent.URI_INTENT_SCHEME)
                // The BROWSABLE category and the cleared component and selector limit the parsed
                // intent to activities that accept browsable links. This keeps the URI string from
                // naming an explicit target.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                // A failed launch, such as when no activity matches, is only logged and does not
                // reach the caller.
                try {
                    // 인텐트 실행
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.w(logTag, "Can't start activity : $clickScheme\n${e.message}")
                }
            }
        }

        /**
         * 게임베이스 웹뷰 설정을 생성하는 메소드
         * @return 구성된 웹뷰 설정
         */
        fun createWebViewConfiguration(): GamebaseWebViewConfiguration {
            // Transparent, with no navigation bar or back button, and closes itself when a custom
            // scheme is loaded.
            var x = GamebaseWebViewConfiguration.newBuilder()
                .setStyle(1)
                .enableAutoCloseByCustomScheme(true)
                .setBackgroundColor(Color.TRANSPARENT)
                .setNavigationBarVisible(false)
                .setBackButtonVisible(false)
                .setRenderOutsideSafeArea(true)
                .build()
            return x
        }
    }
}
