package app.language

import app.localization.LocalizationSource
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util2.getOrDefault

/**
 * 다국어 문자열의 언어별 컨테이너
 */
class LocalizedStringContainer : LocalizationSource {
    /**
     * Keys are always lowercase language codes, because every filled constructor goes through
     * mergeLocalizedStrings, which lowercases them.
     */
    private val containerMap: Map<String, LanguageStrings>

    override val languageCodes: List<String>
        get() = containers.keys.toList()

    override val containers: Map<String, LanguageStrings>
        get() = containerMap

    /**
     * 빈 컨테이너 생성자
     */
    constructor() {
        containerMap = emptyMap()
    }

    /**
     * Raw String(JSON 포맷) 초기화 생성자
     * @param rawString Raw Data(JSON 포맷 가정)
     */
    constructor(rawString: String) {
        val data = try {
            JsonUtil.fromJson(rawString, MutableMap::class.java) as MutableMap<*, *>
        } catch (e: Exception) {
            Logger.e("GamebaseLocalizedStringContainer", "Could not load resource file. This file does not exist or has invalid format.")
            // A parse failure gives an empty container instead of throwing.
            emptyMap<Any?, Any?>()
        }
        containerMap = buildContainerMap(data as Map<String, MutableMap<String, String>>)
    }

    /**
     * 컨테이너 초기화 생성자(다른 컨테이너 그대로 가져오는 방식)
     * @param containers 이 컨테이너 추가
     */
    constructor(containers: List<LocalizedStringContainer>) {
        val map = mutableMapOf<String, LanguageStrings>()
        // For the same language and key, a later container in the list overrides an earlier one.
        for(container in containers) {
            // 이전 데이터에 문자열 붙이기
            for(stringContainer in container.containers) {
                mergeLocalizedStrings(map, stringContainer.key, stringContainer.value.localizedStrings)
            }
        }
        containerMap = map
    }

    /**
     * 컨테이너 초기화 생성자(객체로 초기화)
     * @param localizedKeyValueMap 생성자에서 변환할 데이터(JSON과 구조가 같음 -> [localeName] : [Key] : [Value])
     */
    constructor(localizedKeyValueMap: Map<String, Map<String, String>>) {
        containerMap = buildContainerMap(localizedKeyValueMap)
    }

    private fun buildContainerMap(map: Map<String, Map<String, String>>): Map<String, LanguageStrings> {
        val result = mutableMapOf<String, LanguageStrings>()
        for(container in map) {
            mergeLocalizedStrings(result, container.key.lowercase(), container.value)
        }
        return result
    }

    private fun mergeLocalizedStrings(map: MutableMap<String, LanguageStrings>, key: String, value: Map<String, String>) {
        // language key는 소문자로만 다룹니다.
        // 같은 localeName에 있으면 합치고 같은 키가 있는 경우 마지막 값을 사용합니다.("KO", "ko" 가 같이 있으면 ko 로 통일하고 하나로 합침)
        val newName = key.lowercase()
        val localeName = map.getOrDefault(newName, null)
        // Existing strings are copied into a new map, so the stored LanguageStrings is replaced,
        // not changed. For example, {"KO": {a: 1}, "ko": {a: 2, b: 3}} merges to "ko": {a: 2, b:
        // 3} when "KO" comes first.
        val values = localeName?.localizedStrings?.toMutableMap() ?: mutableMapOf()
        values.putAll(value)
        map[newName] = LanguageStrings(newName, values)
    }

    /**
     * 해당 언어별 컨테이너 조회
     * @param languageCode 조회하고자 하는 언어키
     * @return LanguageStrings
     */
    override fun containerFor(languageCode: String): LanguageStrings = defaultContainer(languageCode.lowercase())

    /**
     * The result is keyed by lowercase language code.
     */
    override fun stringsFor(localizedStringKey: String): Map<String, String> {
        val result = mutableMapOf<String, String>()
        for (item in containers) {
            val languageStrings = item.value
            val locatedString = languageStrings.getString(localizedStringKey)
            // A language is left out when its result equals its own defaultString.
            if (locatedString != languageStrings.defaultString) {
                result[item.key] = languageStrings.getString(localizedStringKey)
            }
        }
        return result
    }

    /**
     * 해당 언어별 컨테이너 조회
     * @param languageCode 조회하고자 하는 언어키
     * @return LanguageStrings 없을시 빈 객체 리턴
     */
    override fun defaultContainer(languageCode: String): LanguageStrings = containers.getOrElse(languageCode.lowercase()) {
        // An unknown code gives a new empty LanguageStrings instead of null. That object is not
        // stored in the container.
        LanguageStrings(languageCode.lowercase(), mutableMapOf())
    }

    /**
     * 해당 언어별 컨테이너 존재여부 조회
     * @param languageCode 조회하고자 하는 언어키
     */
    fun hasLanguage(languageCode: String): Boolean {
        return containers[languageCode.lowercase()] != null
    }

    companion object
}
