package app.stringloader

import android.content.Context

/** Loads the text of a string file named by target; null when it can't. */
interface StringLoader {
    fun loadString(context: Context, target: String, warnLog: Boolean): String?
}
