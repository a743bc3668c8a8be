package gamebase.util

import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.Resources
import android.os.Build

fun Resources.getColorCompat(id: Int, theme: Resources.Theme?): Int {
  return getColor(id, theme)
}

/**
 * flags defaults to 0, requesting no extra info.
 */
fun PackageManager.getApplicationInfoCompat(packageName: String, flags: Int = 0): ApplicationInfo {
  // From API 33 (TIRAMISU) the int-flags overload is deprecated, so flags are widened to long and
  // wrapped in ApplicationInfoFlags; older versions call the int overload.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getApplicationInfo(
    packageName,
    PackageManager.ApplicationInfoFlags.of(flags.toLong())
  ) else @Suppress("DEPRECATION") getApplicationInfo(
    packageName, flags
  )
}

fun PackageManager.getProviderInfoCompat(componentName: ComponentName, flags: Int): ProviderInfo {
  // Same API 33 split, using ComponentInfoFlags.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getProviderInfo(
    componentName,
    PackageManager.ComponentInfoFlags.of(flags.toLong())
  ) else @Suppress("DEPRECATION") getProviderInfo(
    componentName, flags
  )
}

fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int): PackageInfo {
  // Same API 33 split, using PackageInfoFlags.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getPackageInfo(
    packageName,
    PackageManager.PackageInfoFlags.of(flags.toLong())
  ) else @Suppress("DEPRECATION") getPackageInfo(
    packageName, flags
  )
}
