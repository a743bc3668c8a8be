package app.language

/** One language's strings; a missing key gives [defaultString]. */
class LanguageStrings(val languageCode: String, val localizedStrings: Map<String, String>) {
    val defaultString: String = DEFAULT_GAMEBASE_STRING

    fun getString(key: String): String = localizedStrings[key] ?: defaultString
}
