package experimental.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * BINARY retention keeps it in compiled output but hidden from reflection.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS)
@RequiresOptIn
@SinceKotlin("1.8")
annotation class ExperimentalObjCRefinement
