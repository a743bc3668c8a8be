/*
 * Source-only type-use annotation that names a Parceler class P as its type argument.
 */
package parcelize

import kotlinx.parcelize.Parceler

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class WriteWith<P : Parceler<*>>
