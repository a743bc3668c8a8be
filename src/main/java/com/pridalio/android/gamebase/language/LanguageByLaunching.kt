package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

/**
 * The language codes that launching gives (launching.app.language): the app's default language
 * and the language it takes for this device. A failed launching carries them in the error's
 * "launching" extra, when the server sent them.
 */
class LanguageByLaunching(val defaultLanguage: String?, val deviceLanguage: String?) {
    companion object {
        fun from(exception: GamebaseException): LanguageByLaunching? {
            val launching = exception.getExtra("launching") as? String ?: return null
            val language = try {
                JSONObject(launching).getJSONObject("app").getJSONObject("language")
            } catch (e: Exception) {
                return null
            }
            return LanguageByLaunching(language.optString("defaultLanguage", null), language.optString("deviceLanguage", null))
        }
    }
}
