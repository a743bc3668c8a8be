package app.hierarchy

/**
 * Root marker interface of the hierarchy; it declares no members.
 */
interface Tag
