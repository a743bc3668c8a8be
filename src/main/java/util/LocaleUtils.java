/*
 * Reads the country code of the default locale afresh on each call; getCountry just delegates to
 * getDefaultCountryCode.
 */
package util;

import java.util.Locale;

/**
 * Country of the default locale.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static String getDefaultCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getCountry() {
        return getDefaultCountryCode();
    }
}
