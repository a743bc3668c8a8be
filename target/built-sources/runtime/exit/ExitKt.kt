@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package runtime.exit

import kotlin.internal.InlineOnly

@InlineOnly
inline fun exitProcess(status: Int): Nothing {
    System.exit(status)
    // Reached only if exit returns; the throw satisfies the Nothing return type.
    throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
}
