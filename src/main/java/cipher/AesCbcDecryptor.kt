package cipher

import android.content.Context

/**
 * Decrypts preference values written by the first preference format (V1), for the V1 -> V2
 * migration. The V1 key source is not part of this build, so no V1 value can be read: each one
 * comes back null, and the migration keeps it under its old key.
 */
class AesCbcDecryptor(private val context: Context, private val transformation: String) {
    fun decrypt(value: String): String? = null
}
