package parcelize

/**
 * Applies to a single type use, not a whole property.
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.BINARY)
annotation class RawValue
