package app.language

import android.content.Context
import com.pridalio.android.gamebase.language.LocalizedStringsLoader

object PassthroughStringLoader : LocalizedStringsLoader() {
    /**
     * Returns target unchanged as the content; nothing is loaded and null is never returned.
     */
    override fun loadString(context: Context, target: String, warnLog: Boolean): String {
        return target
    }
}
