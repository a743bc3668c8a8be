package experimental.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Only annotation classes can carry this; using them then requires opt-in.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS)
@RequiresOptIn
@SinceKotlin("1.8")
annotation class ExperimentalObjCName
