package com.pridalio.android.gamebase.support

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

internal class TextUtils {
    companion object {
        /**
         * Creates a new string with first character capitalized
         *
         * @param string original string
         * @return capitalized string
         */
        @JvmStatic
        fun capitalize(string: String?): String {
            if (string == null) {
                return ""
            }
            // Only a lowercase first character changes. "abc" becomes "Abc", while "Abc", "1a" and
            // "" come back unchanged.
            return if (string.isNotEmpty() && string[0].isLowerCase()) {
                buildString {
                    // Uppercasing as a string lets one character expand, so "ßa" becomes "SSa".
                    append(string.substring(0, 1).uppercase())
                    append(string.substring(1))
                }
            } else {
                string
            }
        }

        /**
         * Extracts full stack trace from an exception
         *
         * Does not generate stack trace if the given exception (or its cause recursively)
         * is an [UnknownHostException].
         *
         * @param tr source exception
         * @return stack trace or empty string
         */
        @JvmStatic
        fun stackTraceOf(tr: Throwable?): String {
            if (tr == null) {
                return ""
            }

            // Skip the stack trace when the exception or any of its causes is an UnknownHostException
            var causeCursor: Throwable? = tr
            // The whole cause chain is walked, so an UnknownHostException wrapped at any depth
            // also yields "".
            while (causeCursor != null) {
                if (causeCursor is UnknownHostException) {
                    return ""
                }
                causeCursor = causeCursor.cause
            }

            val sw = StringWriter()
            PrintWriter(sw).apply {
                tr.printStackTrace(this)
            }.flush()
            return sw.toString()
        }

        /**
         * Joins list with ", " and wraps it in brackets
         *
         * @param list source list
         * @return concatenated list or null if the list is null
         */
        @JvmStatic
        fun joinList(list: List<*>?): String? =
            list?.joinToString(prefix = "[", postfix = "]")

        /**
         * This is also true for whitespace-only strings such as "  ", which isEmpty treats as
         * non-empty.
         */
        @JvmStatic
        fun isBlank(string: String?) = string == null || string.isBlank()

        @JvmStatic
        fun isEmpty(string: String?) = string == null || string.isEmpty()
    }
}
