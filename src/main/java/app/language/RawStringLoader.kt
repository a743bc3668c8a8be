/*
 * Reads a raw resource as text, taking a file-style name and resolving it to a raw resource of the
 * app's own package; any failure comes back as null.
 */
package app.language

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringsLoader
import java.io.InputStream
import java.io.InputStreamReader

@Keep
class RawStringLoader : LocalizedStringsLoader() {

    @SuppressLint("DiscouragedApi")
    override fun loadString(context: Context, target: String, warnLog: Boolean): String? {
        var data: String?
        var name = target
        // raw 리소스 이름에는 확장자가 없으므로 잘라냄
        if (target.indexOf(".") >= 0) {
            // Cuts at the first dot, so "strings.json" becomes "strings" and "a.b.json" becomes
            // "a".
            name = target.substring(0, target.indexOf("."))
        }
        try {
            // getIdentifier gives 0 for an unknown name, so openRawResource throws and the catch
            // returns null.
            val inputStream: InputStream = context.resources.openRawResource(context.resources.getIdentifier(name, "raw", context.packageName))
            val inputStreamReader = InputStreamReader(inputStream, StringCharsets.defaultCharset())
            data = inputStreamReader.buffered().readText()
            inputStream.close()
        } catch (e: Exception) {
            if (warnLog) {
                Logger.w("GamebaseStringLoader", "Could not load resource file. This file does not exist or has invalid format.")
            }
            data = null
        }
        return data
    }

    companion object
}
