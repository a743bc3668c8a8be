package com.pridalio.android.gamebase.community

import android.graphics.Color
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import java.util.HashMap
import kotlin.jvm.JvmStatic

/**
 * 웹뷰 설정을 담고 있는 클래스
 *
 * @property forcedURL 강제로 지정할 URL을 담고 있다.
 * @property backgroundColor 웹뷰가 표현되는 화면의 배경색을 설정한다.
 * @property extraData 커뮤니티에서 사용할 파라미터를 전달한다.
 * @property additionalURL 커뮤니티 URL 뒤에 추가하는 URL을 지정한다.
 * @property additionalParameters 커뮤니티 URL 뒤에 추가하는 파라미터를 전달한다. key와 value의 쌍으로 만들어야 한다.
 */
class CommunityConfiguration private constructor(
    val forcedURL: String?,
    val backgroundColor: Int,
    val extraData: Map<String, String>,
    val additionalURL: String?,
    val additionalParameters: Map<String, String>
) : ValueObject() {
    /**
     * CommunityConfiguration 클래스의 객체를 생성하기 위한 Builder
     *
     */
    @Keep
    class Builder {
        private var forcedURL: String? = null
        /**
         * Default is black with alpha 0xCC (204/255, about 80% opaque).
         */
        private var backgroundColor = Color.parseColor("#CC000000")
        private var extraData: MutableMap<String, String> = HashMap()
        private var additionalURL: String? = null
        private var additionalParameters: MutableMap<String, String> = HashMap()

        /**
         * build
         *
         * CommnutiyConfiguration 객체와 동일한 속성을 가진 인스턴스를 생성한다.
         *
         * @return [CommunityConfiguration] 객체
         */
        fun build(): CommunityConfiguration {
            return CommunityConfiguration(
                forcedURL, backgroundColor, extraData, additionalURL,
                additionalParameters
            )
        }

        /**
         * setAdditionalParameters
         *
         * 커뮤니티 URL 뒤에 추가할 파라미터 값을 설정한다.
         *
         * param <b>additionalParameters:</b> (Map) 커뮤니티 URL 뒤에 추가할 파라미터 값을 해시 맵([Map]) 형태로 지정한다.
         * key와 value의 쌍으로 만들어야 한다.
         *
         * @return [Builder] 객체
         */
        fun setAdditionalParameters(additionalParameters: Map<String, String>): Builder {
            // Merges into existing entries, so repeated calls accumulate. A key given again takes
            // the newest value, and earlier keys are never removed.
            this.additionalParameters.putAll(additionalParameters)
            return this
        }

        /**
         * setAdditionalURL
         *
         * 커뮤니티 URL 뒤에 추가할 URL을 설정한다.
         *
         * @param additionalURL 커뮤니티 URL 뒤에 추가할 URL을 설정한다.
         * @return [Builder] 객체
         */
        fun setAdditionalURL(additionalURL: String?): Builder {
            this.additionalURL = additionalURL
            return this
        }

        /**
         * setBackgroundColor
         *
         * 웹뷰의 배경색을 지정한다.
         *
         * @param backgroundColor 배경색 값
         * ```java
         * int rgb = 0xEE000000 | (216 << 16) | (216 << 8) | 216;
         * ```
         * @return [Builder] 객체
         */
        fun setBackgroundColor(backgroundColor: Int): Builder {
            // The value is a packed ARGB int with alpha in the top byte, so 0x00D8D8D8 is fully
            // transparent. Set the alpha bits for an opaque color.
            this.backgroundColor = backgroundColor
            return this
        }

        /**
         * setExtraData
         *
         * 커뮤니티에서 사용할 extraData를 전달한다.
         *
         * @param extraData extraData 값. 해시 맵([Map]) 형태로 지정한다. key와 value의 쌍으로 만들어야 한다.
         * @return [Builder] 객체
         */
        fun setExtraData(extraData: Map<String, String>): Builder {
            // Merges like setAdditionalParameters: calls accumulate, and a repeated key is
            // overwritten.
            this.extraData.putAll(extraData)
            return this
        }

        /**
         * setForcedURL
         *
         * 강제로 보여줄 URL을 지정한다.
         *
         * @param forcedURL 지정할 URL
         * @return [Builder] 객체
         */
        fun setForcedURL(forcedURL: String?): Builder {
            // Passing null clears a previously set URL.
            this.forcedURL = forcedURL
            return this
        }

        /**
         * setBackgroundColor
         *
         * 웹뷰의 배경색을 지정한다. 잘못된 형식이면 경고 로그만 남기고 기존 값을 유지한다.
         *
         * @param backgroundColor 배경색 [#RRGGBB] 또는 [#AARRGGBB] 형식의 [String] 값
         * @return [Builder] 객체
         */
        fun setBackgroundColor(backgroundColor: String): Builder {
            // If parsing throws, the previous color is kept, either the default or the last value
            // that parsed.
            try {
                this.backgroundColor = Color.parseColor(backgroundColor)
            } catch (e: Exception) {
                Logger.w("CommunityConfiguration", "Invalid color format: " + e.message)
            }
            return this
        }
    }

    companion object {
        /**
         * newBuilder
         *
         * [CommunityConfiguration] 객체를 생성하기 위한 [Builder] 객체를 생성한다.
         *
         * @return [Builder] 객체.
         */
        @Keep
        @JvmStatic
        fun newBuilder(): Builder {
            // Each call returns a fresh builder with the default color and empty maps.
            return Builder()
        }
    }
}
