package app.hierarchy

/**
 * Sibling of Described; a Titled type is not Described unless it implements both.
 */
interface Titled : Tag
