package parcelize

/**
 * Binary retention keeps this marker in class files, unlike source-retained ones.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Parcelize
