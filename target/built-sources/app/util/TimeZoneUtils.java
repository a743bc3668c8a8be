package app.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Utility methods related to the TimeZone.
 */
public final class TimeZoneUtils {

	private TimeZoneUtils() {
		// Prevent object creation.
	}

	private static TimeZone getDefaultTimeZone() {
		// Calendar.getInstance uses the current default time zone, so the result follows
		// TimeZone.setDefault.
		return Calendar.getInstance().getTimeZone();
	}

	/**
	 * Gets the ID of the default calendar's time zone.
	 *
	 * @return the ID of the default calendar's time zone.
	 */
	public static String getTimeZoneId() {
		return getDefaultTimeZone().getID();
	}
}
