package gamebase.util

import android.app.ActivityManager
import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger

fun hasEnoughMemory(context: Context, requiredMemoryByte: Int): Boolean {
  val memoryInfo = ActivityManager.MemoryInfo()
  val activityManager =
    context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false

  activityManager.getMemoryInfo(memoryInfo)

  // The system low-memory flag fails the check before any byte comparison.
  if (memoryInfo.lowMemory) {
    return false
  }

  val isEnough = memoryInfo.availMem >= requiredMemoryByte
  Logger.d(
    "MemoryUtil",
    "requiredMemoryByte : $requiredMemoryByte, availMem : ${memoryInfo.availMem}"
  )
  if (!isEnough) {
    return false
  }

  // The per-app heap class must exceed 64 MB; exactly 64 fails.
  return activityManager.memoryClass > 64
}
