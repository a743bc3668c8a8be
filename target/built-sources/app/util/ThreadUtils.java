package app.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Utility methods related to the Thread.
 */
public class ThreadUtils {
	@Nullable
	private static Handler mainHandler;

	/**
	 * Determines whether the calling thread belongs to the main thread.
	 *
	 * @return {@code true} if the calling thread is the main thread, {@code false} just the opposite.
	 */
	public static boolean isMainThread() {
		// myLooper is null on threads without a Looper. Calling equals on the main Looper keeps
		// that case from throwing.
		return Looper.getMainLooper().equals(Looper.myLooper());
	}

	/**
	 * If the running thread is the main thread, just run, otherwise run the main thread.
	 *
	 * @param runnable {@link Runnable}
	 */
	public static void runOnMainThread(@NonNull Runnable runnable) {
		if (!isMainThread()) {
			// Created lazily without synchronization, so concurrent first calls may each create a
			// Handler on the main Looper.
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
			mainHandler.post(runnable);
		} else {
			// On the main thread the runnable runs before this method returns, unlike the posted
			// case.
			runnable.run();
		}
	}

	/**
	 * Run the main thread.
	 *
	 * @param runnable    {@link Runnable}
	 * @param delayMillis the delay (in milliseconds) until the Runnable will be executed.
	 */
	public static void runOnMainThreadDelayed(@NonNull Runnable runnable, long delayMillis) {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		// Always posts, even from the main thread, so the runnable never runs inline.
		mainHandler.postDelayed(runnable, delayMillis);
	}
}
