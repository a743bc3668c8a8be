package app.hierarchy

/**
 * Declares no members; adds only a Described branch directly under Tag.
 */
interface Described : Tag
