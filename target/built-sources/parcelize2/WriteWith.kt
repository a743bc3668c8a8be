package parcelize2

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlinx.parcelize.Parceler

/**
 * JvmSuppressWildcards keeps the Parceler bound free of JVM signature wildcards.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
annotation class WriteWith<P : @JvmSuppressWildcards Parceler<*>>
