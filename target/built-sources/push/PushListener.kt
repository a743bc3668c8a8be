package push

/**
 * Marker type with no members; push callback interfaces extend it so they share one type.
 */
interface PushListener {

}
