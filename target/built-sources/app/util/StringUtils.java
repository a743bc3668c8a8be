package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Utility methods related to the String.
 */
public class StringUtils {
	/**
	 * Returns an empty string instead of a null string.
	 *
	 * @param source String value to check for null.
	 * @return Returns the source string if it is not an NULL string, or returns an empty string.
	 */
	@NonNull
	public static String nullToEmpty(@Nullable String source) {
		return source == null ? "" : source;
	}

	/**
	 * Returns {@code true} if the string is an NULL or empty string, {@code false} if it not.
	 *
	 * @param source String value to check for null.
	 * @return Returns {@code true} if the string is an NULL or empty string, {@code false} if it not.
	 */
	public static boolean isNullOrEmpty(@Nullable String source) {
		// Only null or length zero counts, so a string of spaces is not empty.
		return source == null || source.isEmpty();
	}
}
