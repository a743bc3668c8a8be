package com.pridalio.android.gamebase.gamenotice

import android.graphics.Color
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger

/**
 * A class to customize the appearance of the Game Notice pop-up.
 */

class GameNoticeConfiguration private constructor(
    val forcedURL: String?,
    val backgroundColor: Int,
    val extraData: Map<String, String>,
    val additionalURL: String?,
    val additionalParameters: Map<String, String>
) : ValueObject() {

    /**
     * Builder for [GameNoticeConfiguration].
     */
    @Keep
    class Builder {
        private var forcedURL: String? = null
        /**
         * Default is 80% opaque black, matching the documented default of setBackgroundColor.
         */
        private var backgroundColor: Int = Color.parseColor("#CC000000")
        private var extraData: MutableMap<String, String> = HashMap()
        private var additionalURL: String? = null
        private var additionalParameters: MutableMap<String, String> = HashMap()

        /**
         * Sets a URL that specifies the address to load for the Game Notice pop-up.
         */
        fun setForcedURL(forcedURL: String?): Builder {
            this.forcedURL = forcedURL
            return this
        }

        /**
         * Sets a HEX color code that specifies the background color of the Game Notice pop-up.
         * 
         *
         * The color format should be "#AARRGGBB". Below are some examples:
         * 
         * *   `"#FFFF0000"`: Opaque red
         * *   `"#00FF0000"`: Fully transparent red
         * *   `"#0000FF00"`: Fully transparent green
         * *   `"#CCFFFFFF"`: 80% opaque white
         * *   `"#CC000000"`: 80% opaque black (default)
         * 
         *
         * If an invalid color format is passed, it has no effect.
         */
        fun setBackgroundColor(backgroundColor: String): Builder {
            try {
                // Color.parseColor throws IllegalArgumentException on unknown formats. It also
                // accepts "#RRGGBB", which is treated as fully opaque.
                val intColor: Int = Color.parseColor(backgroundColor)
                // Only reached when parsing succeeded, so a bad string never overwrites an earlier
                // valid color.
                setBackgroundColor(intColor)
            } catch (exception: Exception) {
                // Ignore unparsable color values and keep the current color.
                Logger.w("GameNoticeConfiguration", "Invalid color format: " + exception.message)
            }
            return this
        }

        /**
         * Sets the background color of the Game Notice pop-up using an `int` color value from [Color].
         */
        fun setBackgroundColor(backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        /**
         * Adds data of the form `key=value` for the Game Notice.
         */
        fun setExtraData(extraData: Map<String, String>): Builder {
            // Merges rather than replaces: repeated calls accumulate entries, and a later value
            // wins for a duplicate key.
            this.extraData.putAll(extraData)
            return this
        }

        /**
         * Sets an additional URL for the Game Notice.
         */
        fun setAdditionalURL(additionalURL: String?): Builder {
            this.additionalURL = additionalURL
            return this
        }

        /**
         * Adds additional parameters for the Game Notice.
         */
        fun setAdditionalParameters(additionalParameters: Map<String, String>): Builder {
            // Same merge rule as setExtraData: entries accumulate, and later duplicates override.
            this.additionalParameters.putAll(additionalParameters)
            return this
        }

        /**
         * Creates a [GameNoticeConfiguration] instance from the [Builder].
         */
        fun build(): GameNoticeConfiguration {
            return GameNoticeConfiguration(
                forcedURL,
                backgroundColor,
                extraData,
                additionalURL,
                additionalParameters
            )
        }
    }

    companion object {
        /**
         * Creates a builder for [GameNoticeConfiguration].
         */
        @JvmStatic
        @Keep
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
