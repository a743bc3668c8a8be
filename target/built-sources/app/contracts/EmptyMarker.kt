package app.contracts

/**
 * Declares no members; implementing it only tags a type.
 */
interface EmptyMarker
