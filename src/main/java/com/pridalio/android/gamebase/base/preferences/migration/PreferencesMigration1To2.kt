/*
 * Moves stored preferences from plain or older encrypted values into entries stored under a hashed
 * key with a newly encrypted value. Each of three key lists runs through a pipeline of lambdas
 * chained with arrow's andThen, carrying (original key, hashed key, value) triples from step to
 * step. A pipeline keeps only keys that exist, reads their values, decrypts them if they used the
 * older scheme, re-encrypts them, writes them under the hashed key and finally removes the
 * original key. Any entry dropped along the way keeps its original key and value untouched.
 */
package com.pridalio.android.gamebase.base.preferences.migration

import android.content.Context
import arrow.core.andThen
import cipher.AesCbcDecryptor
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.preferences.encryptValue
import com.pridalio.android.gamebase.base.preferences.hashKey
import storage.secure.EncryptedPreferences

private val notEncryptedStringValueKeyList = listOf(
    "device_key",
    "guest_uuid",
    "auth_last_logged_in_provider",
    "auth_gamebase_token",
    "gamebase_sub_code",
    "authExtraParams"
)

private val notEncryptedLongValueKeyList = listOf(
    "launching_last_checked_notice_time"
)

private val encryptedKeyList = listOf(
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

// Each triple carries (original key, hashed key, value) through the migration steps.
private val getStringValueFromPreference: (List<String>) -> List<Triple<String, String, String>> = { key ->
    key.flatMap { k ->
        PreferencesUtil.getString(k, null)?.let { v ->
            if (v.isNotEmpty()) {
                // The hashed key stays empty until encryptPreferencesEncryptSpecV2 fills it in.
                listOf(Triple(k, "", v))
            } else {
                // Empty strings are dropped, so their keys are never rewritten or removed.
                listOf()
            }
        } ?: listOf()
    }
}

/**
 * Long.MAX_VALUE serves as the "absent" default, so a stored value equal to it is skipped and left
 * in place. Other values become decimal strings, e.g. 42L becomes "42".
 */
private val getLongValueFromPreference: (List<String>) -> List<Triple<String, String, String>> = { key ->
    key.flatMap { k ->
        PreferencesUtil.getLong(k, Long.MAX_VALUE).let { v ->
            if (v == Long.MAX_VALUE) {
                listOf()
            } else {
                listOf(Triple(k, "", "$v"))
            }
        }
    }
}

/**
 * Keeps only keys that are actually stored, so the readers below never see default values for
 * missing keys.
 */
private val removeNotExistKeys: (List<String>) -> List<String> = { key ->
    key.filter { k -> PreferencesUtil.contains(k) }
}

private val decryptPreferencesEncryptSpecV1: (
    Context,
    List<Triple<String, String, String>>
) -> List<Triple<String, String, String>> = { context, keyHashValuePairs ->
    keyHashValuePairs.let {
        // One decryptor serves every entry in the call. Entries it cannot decrypt (null) are
        // dropped, so their old encrypted value is neither rewritten nor removed.
        val v1Decryptor = AesCbcDecryptor(context, "AES/CBC/PKCS5Padding")
        it.flatMap { (key, _, value) ->
            v1Decryptor.decrypt(value)?.let { value ->
                listOf(Triple(key, "", value))
            } ?: listOf()
        }
    }
}

/**
 * Hashes each key and encrypts its value with the password from EncryptedPreferences. The password
 * is fetched again for every entry.
 */
private val encryptPreferencesEncryptSpecV2: (
    Context,
    List<Triple<String, String, String>>
) -> List<Triple<String, String, String>> = { context, keyToValueMap ->
    val keyProvider = EncryptedPreferences(context)
    keyToValueMap
        .flatMap { (key, _, value) ->
            hashKey(context, key).let { hashedKey ->
                val valueData = encryptValue(context, value, keyProvider.getPassword(context))
                // An empty hash or a missing or empty ciphertext drops the entry, so the original
                // key survives.
                if (hashedKey.isEmpty() || valueData == null || valueData.isEmpty()) {
                    listOf()
                } else {
                    listOf(Triple(key, hashedKey, valueData))
                }
            }
        }
}

/**
 * Writes the ciphertext under the hashed key and passes the triple on unchanged to the removal
 * step.
 */
private val putPreference: (List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { keyToValueMap ->
    keyToValueMap.map { (key, hashedKey, valueData) ->
        PreferencesUtil.putString(hashedKey, valueData)
        Triple(key, hashedKey, valueData)
    }
}

/**
 * Runs after putPreference in every chain, so an original key is deleted only once its replacement
 * has been written.
 */
private val removePreference: (List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { keyToValueMap ->
    keyToValueMap.map { (key, hashedKey, valueData) ->
        PreferencesUtil.remove(key)
        Triple(key, hashedKey, valueData)
    }
}

/**
 * Plain strings skip decryption: filter, read, encrypt, write, remove.
 */
private val migrateNotEncryptedStringValues: (Context, List<String>) -> List<Triple<String, String, String>> =
    { context, keyList ->
        (removeNotExistKeys andThen
            getStringValueFromPreference andThen
            { keyList -> encryptPreferencesEncryptSpecV2(context, keyList) } andThen
            putPreference andThen
            removePreference)(keyList)
    }

/**
 * Same chain as for strings, but the value is read with getLong and stringified before encryption.
 */
private val migrateNotEncryptedLongValues: (Context, List<String>) -> List<Triple<String, String, String>> =
    { context, keyList ->
        (removeNotExistKeys andThen
            getLongValueFromPreference andThen
            { keyList -> encryptPreferencesEncryptSpecV2(context, keyList) } andThen
            putPreference andThen
            removePreference)(keyList)
    }

/**
 * Values are first decrypted with the older AES/CBC scheme, then re-encrypted with the newer one.
 */
private val migrateEncryptedStringValues: (Context, List<String>) -> List<Triple<String, String, String>> =
    { context, keyList ->
        (removeNotExistKeys andThen
            getStringValueFromPreference andThen
            { keyList -> decryptPreferencesEncryptSpecV1(context, keyList) } andThen
            { keyList -> encryptPreferencesEncryptSpecV2(context, keyList) } andThen
            putPreference andThen
            removePreference)(keyList)
    }

/**
 * Runs the three groups in order: plain strings, plain longs, then previously encrypted strings.
 * Each group is independent of the others.
 */
fun migratePreferences(context: Context) {
    Logger.d("PreferencesMigration1To2", "migrate1to2")
    notEncryptedStringValueKeyList.let { keyList -> migrateNotEncryptedStringValues(context, keyList) }
    notEncryptedLongValueKeyList.let { keyList -> migrateNotEncryptedLongValues(context, keyList) }
    encryptedKeyList.let { keyList -> migrateEncryptedStringValues(context, keyList) }
}
