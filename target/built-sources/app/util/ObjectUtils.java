package app.util;

import androidx.annotation.Nullable;

/**
 * Utility methods related to the object.
 */
public class ObjectUtils {

	/**
	 * Returns {@code true} if two objects are equal, {@code false} otherwise.
	 *
	 * @param value1 object1
	 * @param value2 object 2
	 * @return {@code true} if two objects are equal, {@code false} otherwise.
	 */
	public static boolean equal(@Nullable Object value1, @Nullable Object value2) {
		// == covers two nulls and the same reference. Otherwise value1.equals decides, and it may
		// receive a null value2.
		return value1 == value2 || (value1 != null && value1.equals(value2));
	}
}
