package app.hierarchy

/**
 * Sibling of Boxed under Labeled; neither one implies the other.
 */
interface Outlined : Labeled
