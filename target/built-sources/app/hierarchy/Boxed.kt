package app.hierarchy

/**
 * Marker under Labeled, so a Boxed value is also Described and a Tag.
 */
interface Boxed : Labeled
