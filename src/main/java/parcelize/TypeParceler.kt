/*
 * Repeatable, source-only annotation for classes and properties that pairs a type T with a
 * Parceler accepting T.
 */
package parcelize

import kotlinx.parcelize.Parceler

@Repeatable
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
annotation class TypeParceler<T, P : Parceler<in T>>
