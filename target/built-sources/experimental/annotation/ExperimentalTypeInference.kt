package experimental.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Using annotations marked with this without opt-in is a compile error.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS)
@RequiresOptIn(
    level = RequiresOptIn.Level.ERROR
)
@SinceKotlin("1.3")
annotation class ExperimentalTypeInference
