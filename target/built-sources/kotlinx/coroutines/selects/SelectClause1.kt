package kotlinx.coroutines.selects

/**
 * Clause for [select] expression parameterized by type [Q].
 * Implemented only by [SelectClause1Impl].
 */
public sealed interface SelectClause1<out Q> : SelectClause
