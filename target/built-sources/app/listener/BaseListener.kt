package app.listener

/**
 * Declares no members, so implementing it adds no obligations.
 */
interface BaseListener {
}
