package parcelize2

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Targets type uses; binary retention keeps it in class files.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.TYPE)
annotation class RawValue
