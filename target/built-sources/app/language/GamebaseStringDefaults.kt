package app.language

/**
 * A single dash, used as the default string value.
 */
const val DEFAULT_GAMEBASE_STRING = "-"
