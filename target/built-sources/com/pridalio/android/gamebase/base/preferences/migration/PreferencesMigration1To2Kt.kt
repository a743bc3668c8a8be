package com.pridalio.android.gamebase.base.preferences.migration

import android.content.Context
import arrow.core.andThen
import arrow.core.curried
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.preferences.encryptPreferenceKey
import com.pridalio.android.gamebase.base.preferences.encryptPreferenceValue
import preference.crypto.AesDecryptor
import storage.secure.EncryptedPreferences

private const val TAG = "PreferencesMigration1To2"

// Each Triple holds (original key, encrypted key, value).

private val migrateNotEncryptedStringValues: (Context, List<String>) -> List<Triple<String, String, String>> =
    { context, list ->
        (removeNotExistKeys andThen
                getStringValueFromPreference andThen
                encryptPreferencesEncryptSpecV2.curried()(context) andThen
                putPreference andThen
                removePreference)(list)
    }

private val migrateNotEncryptedLongValues: (Context, List<String>) -> List<Triple<String, String, String>> =
    { context, list ->
        (removeNotExistKeys andThen
                getLongValueFromPreference andThen
                encryptPreferencesEncryptSpecV2.curried()(context) andThen
                putPreference andThen
                removePreference)(list)
    }

/**
 * Values already under V1 encryption are decrypted first, then re-encrypted with V2.
 */
private val migrateEncryptedStringValues: (Context, List<String>) -> List<Triple<String, String, String>> =
    { context, list ->
        (removeNotExistKeys andThen
                getStringValueFromPreference andThen
                decryptPreferencesEncryptSpecV1.curried()(context) andThen
                encryptPreferencesEncryptSpecV2.curried()(context) andThen
                putPreference andThen
                removePreference)(list)
    }

/**
 * Skips absent keys, so migrating a store that lacks them does nothing.
 */
private val removeNotExistKeys: (List<String>) -> List<String> = { list ->
    list.filter { PreferencesUtil.contains(it) }
}

private val getStringValueFromPreference: (List<String>) -> List<Triple<String, String, String>> = { list ->
    list.flatMap { key ->
        val value = PreferencesUtil.getString(key, null)
        // Null or empty strings are dropped here, so an empty value stays under its original key.
        if (!value.isNullOrEmpty()) listOf(Triple(key, "", value)) else emptyList()
    }
}

private val getLongValueFromPreference: (List<String>) -> List<Triple<String, String, String>> = { list ->
    list.flatMap { key ->
        // Long.MAX_VALUE marks a missing value
        val value = PreferencesUtil.getLong(key, Long.MAX_VALUE)
        // A stored value equal to Long.MAX_VALUE counts as missing and is not migrated. Other
        // values become decimal strings, e.g. 42L becomes "42", and are then encrypted like
        // strings.
        if (value == Long.MAX_VALUE) emptyList() else listOf(Triple(key, "", value.toString()))
    }
}

/**
 * Values that fail V1 decryption (null result) are dropped and keep their original entry.
 */
private val decryptPreferencesEncryptSpecV1: (Context, List<Triple<String, String, String>>) -> List<Triple<String, String, String>> =
    { context, list ->
        val decryptor = AesDecryptor(context, "AES/CBC/PKCS5Padding")
        list.flatMap { (key, _, encrypted) ->
            decryptor.decryptWithAES(encrypted)?.let { listOf(Triple(key, "", it)) } ?: emptyList()
        }
    }

private val encryptPreferencesEncryptSpecV2: (Context, List<Triple<String, String, String>>) -> List<Triple<String, String, String>> =
    { context, list ->
        val encryptedPreferences = EncryptedPreferences(context)
        list.flatMap { (key, _, value) ->
            val encryptedKey = encryptPreferenceKey(context, key)
            val encryptedValue = encryptPreferenceValue(context, value, encryptedPreferences.getKey(context))
            // A blank encrypted key or value drops the entry, so nothing is written or removed for
            // it.
            if (encryptedKey.isEmpty() || encryptedValue.isNullOrEmpty()) {
                emptyList()
            } else {
                listOf(Triple(key, encryptedKey, encryptedValue))
            }
        }
    }

/**
 * Stores the encrypted value under the encrypted key and passes the triple on unchanged, so
 * removePreference still knows the original key.
 */
private val putPreference: (List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { list ->
    list.map { (key, encryptedKey, value) ->
        PreferencesUtil.putString(encryptedKey, value)
        Triple(key, encryptedKey, value)
    }
}

/**
 * Runs only after putPreference, so the plain key is deleted once its encrypted copy is written.
 * Entries dropped by earlier steps keep their original key and value.
 */
private val removePreference: (List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { list ->
    list.map { (key, encryptedKey, value) ->
        PreferencesUtil.remove(key)
        Triple(key, encryptedKey, value)
    }
}

private val notEncryptedStringValueKeyList: List<String> = listOf(
    "device_key",
    "guest_uuid",
    "auth_last_logged_in_provider",
    "auth_gamebase_token",
    "gamebase_sub_code",
    "authExtraParams"
)

private val notEncryptedLongValueKeyList: List<String> = listOf("launching_last_checked_notice_time")

private val encryptedKeyList: List<String> = listOf(
    "terms_sequence",
    "init_failed_maybe_terminated_service",
    "terms_version",
    "terms_update_payload",
    "auth_last_logged_in_third_idp_code",
    "init_last_user_zone_type",
    "auth_last_logged_in_user_id",
    "auth_last_logged_in_idp",
    "internal_report_configuration",
    "purchase_init_settings",
    "purchase_init_error_log",
    "gamebase.solvalix.disable.id.list",
    "gamebase.push.notification.options",
    "twitterAccessToken",
    "twitterAccessTokenSecret",
    "gamebase.auth.adapter.weibo.accesstoken",
    "gamebase.auth.adapter.weibo.refreshtoken",
    "gamebase.auth.adapter.weibo.uid",
    "gamebase.auth.adapter.weibo.v4.accesstoken",
    "gamebase.auth.adapter.weibo.v4.refreshtoken",
    "gamebase.auth.adapter.weibo.v4.uid"
)

/**
 * Each group runs as its own pipeline; a key dropped in one group does not affect the others.
 */
fun migrate1To2(context: Context) {
    Logger.d(TAG, "migrate1to2")
    migrateNotEncryptedStringValues(context, notEncryptedStringValueKeyList)
    migrateNotEncryptedLongValues(context, notEncryptedLongValueKeyList)
    migrateEncryptedStringValues(context, encryptedKeyList)
}
