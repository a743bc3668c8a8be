package kotlinx.coroutines.selects

/**
 * Clause for [select] expression without additional parameters.
 * Implemented only by [SelectClause0Impl].
 */
public sealed interface SelectClause0 : SelectClause
