/*
 * Reads a whole asset file into a string for the localized string loading flow, and returns null
 * rather than throwing when the asset is missing or unreadable.
 */
package app.language

import android.content.Context
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringsLoader
import java.io.InputStream
import java.io.InputStreamReader

@Keep
class AssetStringLoader : LocalizedStringsLoader() {
    /**
     * Any exception, whether from opening or from decoding, ends in null; the warning is logged
     * only when warnLog is true.
     */
    override fun loadString(context: Context, target: String, warnLog: Boolean): String? {
        val data: String?
        try {
            val inputStream: InputStream = context.assets.open(target)
            val inputStreamReader = InputStreamReader(inputStream, StringCharsets.defaultCharset())
            data = inputStreamReader.buffered().readText()
            inputStream.close()
        } catch (e: Exception) {
            if (warnLog) {
                Logger.w("GamebaseStringLoader", "Could not load resource file. This file does not exist or has invalid format.")
            }
            return null
        }
        return data
    }
}
