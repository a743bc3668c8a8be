/*
 * Fetches a localized string resource over HTTP with OkHttp and returns the response body as text,
 * or null on a non-success status or any exception, logging a warning only when warnLog is set.
 */
package app.stringloader

import android.content.Context
import androidx.annotation.WorkerThread
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringsLoader
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A [LocalizedStringsLoader] that loads the resource file from the target URL over the network.
 */
@WorkerThread
class NetworkStringLoader2 : LocalizedStringsLoader() {

    /**
     * One client is built per loader instance and reused for every call.
     */
    private val httpClient = OkHttpClient.Builder().build()
    
    override fun loadString(context: Context, target: String, warnLog: Boolean): String? {
        try {
            val request = Request.Builder()
                .url(target)
                .build()

            // execute() blocks the calling thread until the response arrives, which is why the
            // class is marked for worker threads.
            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                if (warnLog) Logger.w("GamebaseStringLoader", "Could not load resource file via network.")
                return null
            }

            // string() reads the whole body into memory and closes it; a response without a body
            // yields null.
            return response.body?.string()
        } catch (e: Exception) {
            if (warnLog) Logger.w("GamebaseStringLoader", "Could not load resource file via network.")
        }

        return null
    }
}
