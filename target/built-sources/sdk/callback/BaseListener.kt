package sdk.callback

/**
 * Marker interface with no members; it only groups listener types.
 */
interface BaseListener
