/*
 * Contract for looking up localized strings, either as whole per-language containers keyed by
 * language code or per key, as a map from each language code to its value.
 */
package app.localization

interface LocalizationSource {
  val languageCodes: List<LanguageCode>
  val containers: Map<LanguageCode, LocalizationContainer>
  fun containerFor(languageCode: LanguageCode): LocalizationContainer
  fun stringsFor(localizedStringKey: LocalizedStringKey): Map<LanguageCode, LocalizedStringValue>
  fun defaultContainer(languageCode: LanguageCode) : LocalizationContainer
}
