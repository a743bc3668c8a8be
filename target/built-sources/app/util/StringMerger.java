package app.util;

import androidx.annotation.NonNull;

/**
 * Utility methods related to the String.
 */
public class StringMerger {

	private StringMerger() {
		// Prevent object creation.
	}

	@NonNull
	public static String interleave(@NonNull String alphas, @NonNull String digits) {
		// alphas must be as long as digits or one longer. For example, "abc" and "12" give
		// "a1b2c", while "ab" and "123" throw.
		final int diff = alphas.length() - digits.length();
		// Violated precondition
		if (diff < 0 || diff > 1) {
			throw new IllegalArgumentException("Invalid input received");
		}
		StringBuilder sb = new StringBuilder(alphas.length() + digits.length());
		for (int i = 0; i < alphas.length(); i++) {
			sb.append(alphas.charAt(i));
			if (digits.length() > i) {
				sb.append(digits.charAt(i));
			}
		}
		return sb.toString();
	}
}
