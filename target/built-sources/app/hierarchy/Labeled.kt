package app.hierarchy

/**
 * Marker only: anything Labeled is also Described and therefore a Tag.
 */
interface Labeled : Described
