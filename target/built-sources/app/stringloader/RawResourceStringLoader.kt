package app.stringloader

import android.annotation.SuppressLint
import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringsLoader
import java.io.BufferedReader
import java.io.InputStreamReader

internal class RawResourceStringLoader : LocalizedStringsLoader() {
    @SuppressLint("DiscouragedApi")
    override fun loadString(context: Context, target: String, isPrintError: Boolean): String? {
        // Raw resources are looked up by name without the file extension
        val filename = if (target.indexOf(".") >= 0) {
            // Only the text before the first dot is kept, so "strings.en.json" looks up "strings".
            target.substring(0, target.indexOf("."))
        } else {
            target
        }

        return try {
            val resources = context.resources
            // getIdentifier returns 0 when no raw resource matches. openRawResource then throws,
            // and the catch returns null.
            val resId = resources.getIdentifier(filename, RAW_FOLDER, context.packageName)
            val inputStream = resources.openRawResource(resId)
            val text = BufferedReader(InputStreamReader(inputStream, TextEncodings.charset())).readText()
            inputStream.close()
            text
        } catch (e: Exception) {
            if (isPrintError) {
                Logger.w("GamebaseStringLoader", "Could not load resource file. This file does not exist or has invalid format.")
            }
            null
        }
    }

    companion object {
        private const val RAW_FOLDER = "raw"
    }
}
