package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.log.Logger
import kotlin.jvm.JvmStatic

class LanguageSettings {
    companion object {
        /**
         * Before initialization, the getter returns null and the setter changes nothing. Both only
         * log a warning.
         */
        var displayLanguageCode: String?
            @JvmStatic
            get() {
                if (!GamebaseCore.getInstance().isInitialized()) {
                    Logger.w("GamebaseCoreLanguageStaticWrapper", "Gamebase is not initialized. Please initialize Gamebase first.")
                    return null
                }
                return GamebaseCore.getInstance().getLanguageManager().displayLanguageCode
            }
            @JvmStatic
            set(displayLanguageCode: String?) {
                if (!GamebaseCore.getInstance().isInitialized()) {
                    Logger.w("GamebaseCoreLanguageStaticWrapper", "Gamebase is not initialized. Please initialize Gamebase first.")
                } else {
                    // Null is refused, so the language manager keeps its current code.
                    if (displayLanguageCode != null) {
                        GamebaseCore.getInstance().getLanguageManager().displayLanguageCode = displayLanguageCode
                    } else {
                        Logger.w("GamebaseCoreLanguageStaticWrapper", "setDisplayLanguageCode() : displayLanguageCode should not be null.")
                    }
                }
            }
    }
}
