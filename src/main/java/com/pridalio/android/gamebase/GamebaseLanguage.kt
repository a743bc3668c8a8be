package com.pridalio.android.gamebase

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LanguageByLaunching
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.support.CoroutineLauncher
import com.pridalio.android.gamebase.support.DeviceLanguage
import module.AbstractGamebaseModule
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import launchinglistener.LaunchingFailListener
import app.language.LanguageStrings
import app.language.LocalizedStringContainer
import app.language.StringLoaderFactory
import app.localization.LocalizationSource

/**
 * GamebaseLanguage is a module that provides localized strings to be used in the message to the user/developer.
 *
 * **GamebaseLanguage** supports multiple languages.
 * The language to use is determined in the following order.
 *
 * 1. **Display language**: This language can be set directly by the developer using of method [initialize].
 *
 * 2. **Device language** : If the localized strings associated with the device language exists,
 * that language is used.
 *
 * 3. **Default language** : If the localized strings associated with the default language exists,
 * the language set as default is used.
 *
 * 4. **English** : If not the case above, use English set by default.
 * If English is not set either, the value of the key is returned.
 *
 */
class GamebaseLanguage : AbstractGamebaseModule(), LaunchingFailListener {

    companion object {
        const val USER_LOCALIZED_JSON_FILE_NAME = "localizedstring.json"
        const val UNITY_LOCALIZED_JSON_ASSET_PATH = "Gamebase/localizedstring.json"
        const val DEFAULT_LOCALIZED_JSON_FILE_NAME = "defaultlocalizedstring.json"

        const val DEFAULT_LANGUAGE_CODE = "en"
    }

    private var isFinishedLoadResource = false
    private var needUpdateDisplayLanguageByLaunching: Boolean = false

    @VisibleForTesting
    // For unit test
    var defaultLanguageCodeFromLaunching: String = DEFAULT_LANGUAGE_CODE

    @VisibleForTesting
    // For unit test
    var deviceLanguageCodeFromLaunching: String = DeviceLanguage.getLanguage()

    /**
     * Any assignment first clears the flag, then sets it again only when the container has no
     * strings for the new code. That lets a later launching update pick a language that does have
     * strings.
     */
    var displayLanguageCode: String = deviceLanguageCodeFromLaunching
        set(value) {
            needUpdateDisplayLanguageByLaunching = false
            if (gamebaseLocalizedStringContainer.hasLanguage(value) == false) {
                needUpdateDisplayLanguageByLaunching = true
            }
            field = value
        }

    private val containers: MutableList<LocalizedStringContainer> = ArrayList()

    /**
     * Created on first use. build() is called only after every source has been added to
     * containers.
     */
    private val gamebaseLocalizedStringContainer: LocalizedStringContainer by lazy {
        LocalizedStringContainer(containers)
    }

    private fun <T : Any?> getDefaultValue(localizedStringKey: T): T {
        return localizedStringKey
    }

    /**
     * Logs the missing key and returns the key itself as the value.
     */
    private fun <T : Any?> warnAndReport(localizedStringKey: T): T {
        reportInternalLog("GamebaseLanguage.getLocalizedStringValue", "The key \'${localizedStringKey}\' is not exist in $USER_LOCALIZED_JSON_FILE_NAME")
        return getDefaultValue(localizedStringKey)
    }

    private fun updateLanguageSettingsByLaunching(defaultLanguageCode: String?, deviceLanguageCode: String?) {
        // A null or empty code is ignored and the previous default code is kept.
        defaultLanguageCode.let {
            if (it.isNullOrEmpty()) {
                Logger.w("GamebaseLanguage", "Default language code from launching('launching.app.language.defaultLanguage') is invalid(empty).")
                reportInternalLog("GamebaseLanguage.onLaunchingInfoUpdate", "Default language code from launching('launching.app.language.defaultLanguage') is invalid(empty).")
            } else {
                Logger.v("GamebaseLanguage", "Default language code is updated to \'$it\' from \'${defaultLanguageCodeFromLaunching}\'.")
                defaultLanguageCodeFromLaunching = it
            }
        }

        // A null or blank code is ignored and the previous device code is kept.
        deviceLanguageCode.let {
            if (it.isNullOrBlank()) {
                Logger.w("GamebaseLanguage", "Device language code from launching('launching.app.language.deviceLanguage') is invalid(empty).")
                reportInternalLog("GamebaseLanguage.onLaunchingInfoUpdate", "Device language code from launching('launching.app.language.deviceLanguage') is invalid(empty).")
            } else {
                Logger.v("GamebaseLanguage", "Device language code is updated to \'$it\' from \'${deviceLanguageCodeFromLaunching}\'.")
                deviceLanguageCodeFromLaunching = it
            }
        }

        // Launching codes only replace the display language when the current one has no strings. A
        // language that was set and found is kept.
        if (needUpdateDisplayLanguageByLaunching.not()) {
            return
        }

        // Tried in order: device, default, then English. The first one with strings wins. If none
        // has strings, the display language stays as it was.
        listOf(deviceLanguageCodeFromLaunching, defaultLanguageCodeFromLaunching, DEFAULT_LANGUAGE_CODE)
                .firstOrNull { gamebaseLocalizedStringContainer.hasLanguage(it) }?.let { newDisplayLanguageCode ->
                    Logger.v("GamebaseLanguage", "Display language code is updated to \'$newDisplayLanguageCode\' from \'${displayLanguageCode}\'.")
                    displayLanguageCode = newDisplayLanguageCode
                }
    }

    fun getLocalizedStringContainer(): LocalizationSource {
        return gamebaseLocalizedStringContainer
    }

    /**
     * Get the localized value of [localizedStringKey].
     *
     * The value is looked up for the display language, the device language,
     * the default language and English, in this order.
     * If none is found, [localizedStringKey] itself is returned and the missing key is reported.
     * If the resources are not loaded yet, [localizedStringKey] is returned.
     *
     * @param localizedStringKey The name of a key in the localizedstring.json
     * @return The localized value of [localizedStringKey]
     */
    fun getLocalizedStringValue(localizedStringKey: String): String {
        // Before loading finishes, the key itself is returned.
        if (isFinishedLoadResource.not()) {
            reportInternalLog("GamebaseLanguage.getLocalizedStringValue", "GamebaseLanguage.getLocalizedStringValue($localizedStringKey) is called before finishing GamebaseLanguage.loadResource!")
            return getDefaultValue(localizedStringKey)
        }
        val localizedStrings: Map<String, String> = gamebaseLocalizedStringContainer.stringsFor(localizedStringKey)
        // Codes are lowercased with Locale.ROOT so the result does not depend on the device
        // locale's case rules. For example, "KO" looks up the "ko" entry.
        val localizedCode: String = displayLanguageCode.lowercase(Locale.ROOT)
        // The fallback order matches the order used when choosing the display language. If no
        // language has a value, the key is logged and returned.
        val localizedValue: String = localizedStrings[localizedCode]
                ?: localizedStrings[deviceLanguageCodeFromLaunching.lowercase(Locale.ROOT)]
                ?: localizedStrings[defaultLanguageCodeFromLaunching.lowercase(Locale.ROOT)]
                ?: localizedStrings[DEFAULT_LANGUAGE_CODE.lowercase(Locale.ROOT)]
                ?: warnAndReport(localizedStringKey)
        return localizedValue
    }

    /**
     * Returns the localized strings of [languageCode].
     *
     * @param languageCode localized string language code
     * @return the localized strings of [languageCode].
     */
    fun getLocalizedStrings(languageCode: String = displayLanguageCode): LanguageStrings {
        return gamebaseLocalizedStringContainer.containerFor(languageCode)
    }

    /**
     * Loads and sets localized files such as localizedstring.json file.
     *
     * The GamebaseLanguage provides localized strings to be used in the message to the user/developer.
     * This initialize method needs to be called before initialize method of other modules which use Localized String.
     *
     * @param context Context
     * @param displayLanguageCode Sets the display language.
     * @param callback A function will be called when localization is ready.
     */
    fun initialize(context: Context, displayLanguageCode: String = deviceLanguageCodeFromLaunching, callback: (() -> Unit)?) {
        val resourceFileFormatList: MutableList<Pair<GamebaseStringSourceType, String>> = mutableListOf()
        // Sources are tried in this order: default file, Unity asset, user file. Only sources that
        // load successfully are added to containers, in the same order.
        resourceFileFormatList.add(Pair(GamebaseStringSourceType.FILE, DEFAULT_LOCALIZED_JSON_FILE_NAME))
        resourceFileFormatList.add(Pair(GamebaseStringSourceType.ASSET, UNITY_LOCALIZED_JSON_ASSET_PATH))
        resourceFileFormatList.add(Pair(GamebaseStringSourceType.FILE, USER_LOCALIZED_JSON_FILE_NAME))
        loadResource(context, resourceFileFormatList) {
            // Set only after the resources are built, so the setter's hasLanguage check sees every
            // loaded source.
            this.displayLanguageCode = displayLanguageCode
            callback?.invoke()
        }
    }

    @VisibleForTesting
    // For unit test
    fun loadResource(context: Context, resourceList: List<Pair<GamebaseStringSourceType, String>>, callback: () -> Unit) {
        CoroutineLauncher.Launcher.launch("GamebaseLanguage.loadResource(resourceList)") {
            val indentedLogLevel = Logger.getLogLevel()
            // The level read back here lets the restore below tell whether another caller changed
            // it during loading.
            Logger.setLogLevel(2)
            val staticIndentedLogLevel = Logger.getLogLevel()
            resourceList.onEachIndexed { index, pair ->
                val type = pair.first
                val assetName = pair.second
                val elapsed = System.currentTimeMillis()
                StringLoaderFactory.createLoader(type).loadWithResultBlocking(context, assetName, false).run {
                    if (isSucceeded())
                        containers.add(getContainer())
                }
                Logger.v("GamebaseLanguage", "Checked/Loaded localized string container file #$index : ${System.currentTimeMillis() - elapsed}ms")
            }
            // Restore the previous log level unless it was changed meanwhile
            if (Logger.getLogLevel() == staticIndentedLogLevel) {
                Logger.setLogLevel(indentedLogLevel)
            }

            // The container is built before the flag is set. getLocalizedStringValue only reads it
            // once the flag is true.
            gamebaseLocalizedStringContainer.hasLanguage(DEFAULT_LANGUAGE_CODE)
            isFinishedLoadResource = true

            callback()
        }
    }

    /**
     * @suppress
     */
    override fun onGetLaunchingFailed(gbException: GamebaseException) {
        // When the exception carries no language information, nothing is updated.
        LanguageByLaunching.from(gbException)?.let {
            updateLanguageSettingsByLaunching(it.defaultLanguage, it.deviceLanguage)
        }
    }

    /**
     * @suppress
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        updateLanguageSettingsByLaunching(launchingInfo.defaultLanguageCodeFromLaunching, launchingInfo.deviceLanguageCodeFromLaunching)
    }

    /**
     * @suppress
     */
    fun waitForInitialization(callback: () -> Unit) {
        CoroutineLauncher.Launcher.launch("GamebaseLanguage.waitForInitialization()") {
            try {
                // Polls every 100ms for up to 2000ms, so about 20 checks. The first check happens
                // only after one delay, so even a finished load waits 100ms.
                withTimeout(2000) {
                    while (true) {
                        delay(100)
                        Logger.v("GamebaseLanguage", "Wait for 100ms for finishing GamebaseLanguage.initialize().")
                        if (isFinishedLoadResource) {
                            break
                        }
                    }
                }
            } finally {
                // Runs on success and on timeout alike, so the callback cannot assume the
                // resources are loaded.
                callback()
            }
        }
    }

    fun initialize(context: Context, callback: (() -> Unit)?) {
        // Uses the device code known at call time as the display language.
        initialize(context, deviceLanguageCodeFromLaunching, callback = callback)
    }

    fun initialize(context: Context) {
        initialize(context, null)
    }
}
