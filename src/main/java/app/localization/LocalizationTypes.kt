/*
 * Plain String aliases for language codes, string keys and values; containers alias
 * LanguageStrings.
 */
package app.localization

typealias LanguageCode = String

typealias LocalizedStringKey = String

typealias LocalizedStringValue = String

typealias LocalizationContainer = app.language.LanguageStrings
