/*
 * Static, case-insensitive checks on a zone-type string. isValidZoneType accepts exactly the
 * release zone and the two test zones.
 */
package com.pridalio.android.gamebase;

/** The server zones the SDK knows: "real" for release, "alpha" and "beta" for tests. */
public final class ZoneTypeValidator {
    private ZoneTypeValidator() {
    }

    public static boolean isReleaseZoneType(String zoneType) {
        // equalsIgnoreCase is called on the constant, so a null zoneType gives false here and in
        // every check below, never an exception; "REAL" and "Real" both pass.
        return "real".equalsIgnoreCase(zoneType);
    }

    public static boolean isTestZoneType(String zoneType) {
        return "alpha".equalsIgnoreCase(zoneType) || "beta".equalsIgnoreCase(zoneType);
    }

    public static boolean isAlpha(String zoneType) {
        return "alpha".equalsIgnoreCase(zoneType);
    }

    public static boolean isBeta(String zoneType) {
        return "beta".equalsIgnoreCase(zoneType);
    }

    public static boolean isValidZoneType(String zoneType) {
        return isReleaseZoneType(zoneType) || isTestZoneType(zoneType);
    }
}
