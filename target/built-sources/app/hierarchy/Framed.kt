package app.hierarchy

/**
 * Marker under Titled; it shares no supertype with Boxed other than Tag.
 */
interface Framed : Titled
