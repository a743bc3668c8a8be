package app.stringloader

import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringsLoader
import java.io.BufferedReader
import java.io.InputStreamReader

internal class AssetStringLoader : LocalizedStringsLoader() {
    override fun loadString(context: Context, target: String, isPrintError: Boolean): String? {
        return try {
            // target is a path relative to the assets root.
            val inputStream = context.assets.open(target)
            val text = BufferedReader(InputStreamReader(inputStream, TextEncodings.charset())).readText()
            inputStream.close()
            text
        } catch (e: Exception) {
            // Any failure, including a missing asset, returns null. The warning is logged only
            // when isPrintError is set.
            if (isPrintError) {
                Logger.w("GamebaseStringLoader", "Could not load resource file. This file does not exist or has invalid format.")
            }
            null
        }
    }
}
