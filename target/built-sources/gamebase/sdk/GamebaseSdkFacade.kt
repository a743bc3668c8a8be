package gamebase.sdk

/**
 * Declares no members, so it carries no state or behavior of its own.
 */
class GamebaseSdkFacade
