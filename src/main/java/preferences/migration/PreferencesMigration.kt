/*
 * Upgrades stored preferences to the current schema version one step at a time and records
 * progress under KEY_VERSION. migrate reads the stored version and calls runMigration for each
 * version below the latest. Each step saves the next version when it finishes. Only step 1 does
 * any work.
 */
@file:JvmName("PreferencesMigration")

package preferences.migration

import android.content.Context
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.preferences.migration.migratePreferences
import com.pridalio.android.gamebase.base.log.Logger

private const val LATEST_VERSION = 2

private const val TAG = "PreferencesMigration"

private const val KEY_VERSION = "gamebase.base.preferences.version"

fun migrate(context: Context) {
    //최신 버전
    val latestVersion = getLatestVersion()

    //schemaVersion(마이그레이션 되어있는 버전)이 latestVersion과 같아질 때까지 계속 migration
    val versionRange = getStoredVersion()
            .until(latestVersion)

    // A stored version of 1 gives the range 1 until 2, so one step runs. A stored version of 2 or
    // higher gives an empty range, so nothing runs.
    versionRange.forEach { version ->
        runMigration(context, version)
    }
}

private fun runMigration(context: Context, currentVersion: Int) {
    val nextVersion = currentVersion + 1
    val version = "$currentVersion -> $nextVersion"
    Logger.d(TAG, "migrateVersion($version)")
    val startTime = System.currentTimeMillis()
    when (currentVersion) {
        1 -> migratePreferences(context)
    }
    // The version is saved after each step. If a step throws, the stored version stays the same
    // and that step runs again on the next migrate call.
    saveVersion(nextVersion)
    val duration = System.currentTimeMillis() - startTime
    Logger.d(TAG, "migration $version takes : ${duration}ms")
}

private fun saveVersion(version: Int) {
    PreferencesUtil.putInt(KEY_VERSION, version)
}

private fun getStoredVersion(): Int {
    val version = PreferencesUtil.getInt(KEY_VERSION, -1)
    // Zero or a negative value counts as unset, the same as the -1 default for a missing key.
    return if (version > 0) {
        version
    } else {
        // A store that has no version but holds this key is treated as version 1, so step 1 runs.
        if (PreferencesUtil.contains("internal_report_configuration")) {
            1
        } else {
            //최초 실행시 최신버전값으로 초기화 후 버전 저장
            val latestVersion = getLatestVersion()
            saveVersion(latestVersion)
            latestVersion
        }
    }
}

private fun getLatestVersion() = LATEST_VERSION
