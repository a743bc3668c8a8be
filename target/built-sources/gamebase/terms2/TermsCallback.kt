package gamebase.terms2

/**
 * A base callback interface for Terms.
 *
 */
interface TermsCallback
