package com.pridalio.android.gamebase.util2

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

/**
 * Formatting utility for log message.
 */
class LogFormatter {
    companion object {
        /**
         * Force first character to be upper case.
         * If string begins with character that is not lower case, return origin string.
         * If string is null, return empty string.
         *
         * @param value string to be formatted.
         * @return Converted string with uppercase characters.
         */
        @JvmStatic
        fun capitalizeFirst(value: String?): String {
            if (value == null) {
                return ""
            }

            // uppercase() returns a String because one character can expand, e.g. "ß" becomes
            // "SS".
            return value.replaceFirstChar {
                if (it.isLowerCase()) it.uppercase() else it.toString()
            }
        }

        /**
         * Create formatted string from throwable stack trace.
         * Return following values:
         * - Return empty string ("") if t is null.
         * - Return empty string ("") if t or any of its causes is an UnknownHostException.
         * - Return stack trace in string format in other case.
         * @param t throwable.
         * @return Error message string.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun stackTraceToString(t: Throwable?): String {
            if (t == null) {
                return ""
            }

            // no stack trace when an UnknownHostException is anywhere in the cause chain
            var cause: Throwable? = t
            // Walks the full cause chain; the loop ends when a throwable has no cause.
            while (cause != null) {
                if (cause is UnknownHostException) {
                    return ""
                }
                cause = cause.cause
            }

            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            // The printed trace includes the "Caused by" sections of nested causes.
            t.printStackTrace(printWriter)
            // Flush so all written output is in the StringWriter before it is read.
            printWriter.flush()

            return stringWriter.toString()
        }

        /**
         * Return list string representation.
         *
         * @param list list to be converted to string.
         * @return list string representation in format <code>[value, value]</code>
         */
        @JvmStatic
        fun listToString(list: List<*>?): String? {
            // A null list gives null, not "null" or "[]".
            list ?: return null
            // For listOf(1, null, "a") this gives "[1, null, a]".
            return list.joinToString(prefix = "[", postfix = "]")
        }

        /**
         * Determines whether given string is null or blank.
         * @param string value to check.
         * @return <code>true</code> if string is `null` or consists entirely of whitespace characters.
         */
        @JvmStatic
        fun isBlankOrNull(string: String?): Boolean {
            return string?.isBlank() ?: true
        }

        /**
         * Determines whether given string is null or empty.
         * @param string value to check.
         * @return <code>true</code> if string is `null` or empty.
         */
        @JvmStatic
        fun isNullOrEmpty(string: String?): Boolean {
            // Unlike isBlankOrNull, a whitespace-only string such as "  " returns false.
            return string?.isEmpty() ?: true
        }
    }
}
