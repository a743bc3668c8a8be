package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.annotation.NonNull;

/**
 * Utility methods related to the App permission.
 */

public class PermissionUtils {
	private PermissionUtils() {
		// Prevent object creation.
	}

	/**
	 * Returns {@code true} if it has permission, {@code false} is the opposite.
	 * @param context    {@link Context}.
	 * @param permission The key of permission.
	 * @return Returns {@code true} if it has permission, {@code false} is the opposite.
	 */
	public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
		// Checks this process's own pid and uid, so the result is about the app itself and not
		// about an IPC caller.
		return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}
}
