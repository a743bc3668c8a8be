/*
 * Reads the default locale on each call, so a locale change shows at the next call; either code
 * may be empty.
 */
package com.pridalio.android.gamebase.support;

import java.util.Locale;

/** The device locale's language and country codes. */
public final class LocaleUtil {
    private LocaleUtil() {
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountryCodeFromLocale() {
        return Locale.getDefault().getCountry();
    }
}
