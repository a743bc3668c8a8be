package app.stringloader

import android.content.Context
import com.pridalio.android.gamebase.language.LocalizedStringsLoader

/**
 * A [LocalizedStringsLoader] that loads nothing and returns the target as it is.
 */
object PassthroughStringLoader : LocalizedStringsLoader() {

    /**
     * The target string is itself the content, so callers get it back unchanged.
     */
    override fun loadString(context: Context, target: String, warnLog: Boolean): String {
        // return the target itself instead of loading a file
        return target
    }
}
