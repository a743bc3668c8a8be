package storage.secure

import android.content.Context
import com.pridalio.android.gamebase.reportErrorLog
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.preferences.getEncryptionKey
import com.pridalio.android.gamebase.base.preferences.hashKey
import com.pridalio.android.gamebase.base.preferences.decryptPreference
import com.pridalio.android.gamebase.base.preferences.encryptValue
import com.pridalio.android.gamebase.reportError

/**
 * 민감한 데이터를 암호화해 저장하는 키-값 저장소입니다.
 *
 * [PreferencesUtil]를 backed으로 사용합니다.
 *
 * @param context Context
 */
class EncryptedPreferences(val context: Context) {
    private var password: String? = null

    /**
     * 암호화 키를 처음 한 번만 구해 보관해 두고 돌려줍니다.
     *
     * @param context Context
     * @return 암호화 키
     */
    fun getPassword(context: Context): String {
        // The first non-null result is cached for this instance; a null result leaves password
        // null, so the next call tries again.
        if (password == null) {
            password = getEncryptionKey(context)
        }

        return password ?: ""
    }

    /**
     * 암호화한 값을 저장합니다.
     *
     * @param key 키
     * @param value 데이터
     */
    @Synchronized
    fun putEncrypted(key: String, value: String) {
        val hashedKey = hashKey(context, key)
        PreferencesUtil.putString(hashedKey, encryptValue(context, value, getPassword(context)))

        // Reading the value back right after writing catches a stored value that does not return
        // unchanged now, rather than on a later read.
        val decrypted = getDecrypted(key, null)
        if (value != decrypted) {
            // One retry repeats the same write and read-back; a second mismatch removes the key so
            // no unreadable entry stays stored.
            val second = run {
                val hashedKey = hashKey(context, key)
                PreferencesUtil.putString(hashedKey, encryptValue(context, value, getPassword(context)))
                getDecrypted(key, null)
            }
            if (value != second) {
                remove(key)
                val ex = GamebaseException(
                    "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
                    GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR,
                    "encryptAndPut($key, $value) != decrypted result : '$decrypted' or '$second'."
                )
                Logger.e(TAG, "Exception from encryptAndPut().")
                reportError("PreferenceEncryptUtilV2.encryptAndPut", null, ex)
            }
        }
    }

    /**
     * 키에 해당하는 데이터가 있는지 확인합니다.
     *
     * @param key 키
     * @return 데이터 존재 여부
     */
    fun contains(key: String): Boolean {
        return PreferencesUtil.contains(hashKey(context, key))
    }

    /**
     * 암호화된 데이터를 복호화해 불러옵니다.
     *
     * @param key 키
     * @param defaultValue 기본값
     * @return 키에 대응하는 값 또는 기본값
     */
    fun getDecrypted(key: String, defaultValue: String?): String? {
        val hashedKey = hashKey(context, key)
        if (!PreferencesUtil.contains(hashedKey)) {
            return defaultValue
        }

        // A key that is present but holds no string returns defaultValue, while a null decryption
        // result below returns null instead.
        val encrypted: String = PreferencesUtil.getString(hashedKey, null) ?: return defaultValue
        val decrypted: String = decryptPreference(context, encrypted, getPassword(context))
            ?: return null

        // Any U+FFFD replacement character marks the value as corrupt: the entry is removed and
        // defaultValue returned.
        listOf("\uFFFD", "\uFFFD").forEach {
            if (decrypted.contains(it)) {
                remove(key)
                Logger.e(TAG, "getAndDecrypt($key) has broken character : $decrypted")
                reportErrorLog("getAndDecrypt($key) has broken character : $decrypted")
                return defaultValue
            }
        }

        return decrypted
    }

    /**
     * 키에 대응하는 데이터를 삭제합니다.
     *
     * @param key 키
     */
    fun remove(key: String) {
        val hashedKey = hashKey(context, key)
        PreferencesUtil.remove(hashedKey)
    }

    companion object {
        private const val TAG = "PreferenceEncryptUtilV2"
    }
}
