package app.stringloader

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import localization.LocalizedStringSource

class LocalizedStringContainer : LocalizedStringSource {

    override val containerMap: Map<String, LanguageStrings>

    constructor() {
        containerMap = emptyMap()
    }

    /**
     * @param rawString json format strings
     */
    constructor(rawString: String) {
        // A parse failure is logged and leaves the container empty instead of throwing.
        val loadMap = try {
            @Suppress("UNCHECKED_CAST")
            JsonUtil.fromJson(rawString, MutableMap::class.java) as MutableMap<String, Map<String, String>>
        } catch (e: Exception) {
            Logger.e(TAG, "Could not load resource file. This file does not exist or has invalid format.")
            emptyMap<String, Map<String, String>>()
        }
        containerMap = normalizeLanguageMap(loadMap)
    }

    /**
     * @param containers containers whose strings are merged per language code
     */
    constructor(containers: MutableList<LocalizedStringContainer>) {
        val mergeMap = mutableMapOf<String, LanguageStrings>()

        // Containers are merged in list order, so for the same language and key a later
        // container's value replaces an earlier one.
        containers.forEach { container ->
            container.containerMap.forEach { (languageCode, strings) ->
                mergeMap.putLanguageStrings(languageCode, strings.strings)
            }
        }
        containerMap = mergeMap
    }

    /**
     * @param localizedKeyValueMap key(languageCode), value(mutableMapOf(localizedStringKey, localizedStringValue))
     */
    constructor(localizedKeyValueMap: Map<String, Map<String, String>>) {
        containerMap = normalizeLanguageMap(localizedKeyValueMap)
    }

    private fun normalizeLanguageMap(
        localizedKeyValueMap: Map<String, Map<String, String>>,
    ): MutableMap<String, LanguageStrings> {
        val mergeMap = mutableMapOf<String, LanguageStrings>()
        // Codes differing only in case, such as "EN" and "en", merge into one entry. Their
        // overlapping keys resolve by map iteration order.
        localizedKeyValueMap.forEach { (languageCode, strings) ->
            mergeMap.putLanguageStrings(languageCode.lowercase(), strings)
        }
        return mergeMap
    }

    private fun MutableMap<String, LanguageStrings>.putLanguageStrings(
        languageCode: String,
        strings: Map<String, String>,
    ) {
        val key = languageCode.lowercase()
        val current = this[key]
        // The existing strings are copied before new ones are added, so the map held by the
        // earlier LanguageStrings is never changed.
        val nextStrings = current?.strings?.toMutableMap() ?: mutableMapOf()
        nextStrings.putAll(strings)
        this[key] = LanguageStrings(key, nextStrings)
    }

    override fun getLanguageCodes(): MutableList<String> {
        return containerMap.keys.toMutableList()
    }

    override fun getLocalizedStrings(localizedStringKey: String): MutableMap<String, String> {
        val localeMap = mutableMapOf<String, String>()
        containerMap.forEach { (languageCode, strings) ->
            if (strings.getValue(localizedStringKey) != strings.defaultValue) {
                localeMap[languageCode] = strings.getValue(localizedStringKey)
            }
        }
        return localeMap
    }

    override fun getLanguageStrings(languageCode: String): LanguageStrings {
        return getOrCreateLanguageStrings(languageCode.lowercase())
    }

    /**
     * A missing language gets a new empty LanguageStrings that is not stored in containerMap.
     */
    override fun getOrCreateLanguageStrings(languageCode: String): LanguageStrings {
        return containerMap[languageCode.lowercase()]
            ?: LanguageStrings(languageCode.lowercase(), mutableMapOf())
    }

    fun hasLanguage(languageCode: String): Boolean {
        return containerMap[languageCode.lowercase()] != null
    }

    companion object {
        private const val TAG = "GamebaseLocalizedStringContainer"
    }
}
