package app.util;

import androidx.annotation.Nullable;

/**
 * Precondition checking utilities.
 *
 */
public final class Preconditions {

	/**
	 * Prevents instantiation.
	 */
	private Preconditions() {
	}

	/**
	 * Ensures a reference isn't null, throwing NullPointerException otherwise.
	 *
	 * @param reference Reference to check.
	 * @param errorMsg  Error message to print if precondition fails.
	 */
	public static void checkNotNull(@Nullable Object reference, @Nullable Object errorMsg) {
		if (reference == null) {
			// String.valueOf turns a null message into "null" instead of throwing.
			throw new NullPointerException(String.valueOf(errorMsg));
		}
	}

	/**
	 * Ensures a reference isn't null and not empty, throwing IllegalArgumentException otherwise.
	 *
	 * @param reference Reference to check.
	 * @param errorMsg  Error message to print if precondition fails.
	 */
	public static void checkNotEmpty(@Nullable String reference, @Nullable Object errorMsg) {
		// Whitespace-only text passes; only null or length zero fails.
		if (reference == null || reference.isEmpty()) {
			throw new IllegalArgumentException(String.valueOf(errorMsg));
		}
	}

	/**
	 * Checks that the calling thread IS NOT the main thread.
	 *
	 * @throws IllegalStateException Throw an exception if current thread is main thread.
	 */
	public static void checkNotOnMainThread() {
		checkNotOnMainThreadMessage("This method should not be called from the UI thread.");
	}

	/**
	 * Checks that the calling thread IS NOT the main thread.
	 *
	 * @throws IllegalStateException Throw an exception if current thread is main thread.
	 */
	public static void checkNotOnMainThreadMessage(@Nullable Object errorMsg) {
		// Compares Loopers, so a background thread with its own Looper still counts as not main.
		if (ThreadUtils.isMainThread()) {
			throw new IllegalStateException(String.valueOf(errorMsg));
		}
	}

	/**
	 * Checks that the calling thread IS the main thread.
	 *
	 * @throws IllegalStateException Throw an exception if current thread is NOT main thread.
	 */
	public static void checkOnMainThread() {
		checkOnMainThreadMessage("This method should be called from the UI thread");
	}

	/**
	 * Checks that the calling thread IS the main thread.
	 *
	 * @throws IllegalStateException Throw an exception if current thread is NOT main thread.
	 */
	public static void checkOnMainThreadMessage(@Nullable Object errorMsg) {
		// Fails on any thread whose Looper is not the main one, including threads with no Looper.
		if (!ThreadUtils.isMainThread()) {
			throw new IllegalStateException(String.valueOf(errorMsg));
		}
	}
}
