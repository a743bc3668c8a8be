/*
 * Fetches a localized strings resource over HTTP with a blocking OkHttp call, returning the body
 * text or null on any failure.
 */
package app.language

import android.content.Context
import androidx.annotation.WorkerThread
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringsLoader
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * execute() blocks, so this must run off the main thread.
 */
@WorkerThread
class NetworkStringLoader : LocalizedStringsLoader() {
    private val client = OkHttpClient.Builder().build()

    override fun loadString(context: Context, target: String, warnLog: Boolean): String? {
        return try {
            val request = Request.Builder()
                .url(target)
                .build()

            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                if (warnLog) Logger.w("GamebaseStringLoader", "Could not load resource file via network.")
                response.close()
                return null
            }

            // string() reads and closes the body; no body yields null.
            response.body?.string()
        } catch (e: Exception) {
            if (warnLog) Logger.w("GamebaseStringLoader", "Could not load resource file via network.")
            null
        }
    }
}
