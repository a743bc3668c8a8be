/*
 * Stores strings, ints and longs in a private SharedPreferences file named at construction. Each
 * value is encrypted through AesCrypto and Base64-encoded, then stored under the string form of
 * its key's MD5 digest from Hasher. The cipher key is either supplied by the caller or derived
 * from the app's first signing certificate, with a fixed fallback. Ints and longs are stored as
 * decimal strings through putString and parsed back from getString, so every read failure ends as
 * null or the caller's default.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.InternalLogger;
import com.cynovio.android.security.Hasher;

import app.crypto.AesCrypto;

import java.security.NoSuchAlgorithmException;

public class SecurePreferences {
	private static final String TAG = "SecurePreferences";
	/**
	 * Used as the cipher key when the signature cannot be read or hashed.
	 */
	private static final String DEFAULT_KEY = "DEFAULT_KEY_PLACEHOLDER";

	@NonNull
	private final Context context;
	@NonNull
	private final String name;
	@NonNull
	private final String key;

	/**
	 * The key is derived from the signing certificate, so it changes if the app is signed with a
	 * different certificate.
	 */
	public SecurePreferences(@NonNull Context context, @NonNull String name) {
		this(context, name, getSignatureKey(context));
	}

	public SecurePreferences(@NonNull Context context, @NonNull String name, @NonNull String key) {
		this.context = context;
		this.name = name;
		this.key = key;
	}

	private SharedPreferences getPreferences() {
		// MODE_PRIVATE; the framework returns the same instance for the same name on every call.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@NonNull
	private static String getSignatureKey(@NonNull Context context) {
		@SuppressLint("PackageManagerGetSignatures")
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Only the first signature is hashed; a missing package entry or an empty signature list
		// logs a warning and falls through to DEFAULT_KEY.
		if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
			try {
				byte[] sign = packageInfo.signatures[0].toByteArray();
				return Hasher.md5().digest(sign).toString();
			} catch (NoSuchAlgorithmException e) {
				// If MD5 is unavailable, the fixed key is returned without logging a warning.
				return DEFAULT_KEY;
			}
		} else {
			InternalLogger.warn(TAG, "Failed to get application information or signature.");
		}
		return DEFAULT_KEY;
	}

	@Nullable
	private String decrypt(@NonNull String encryptedData) {
		byte[] byteData;

		try {
			// NO_WRAP matches encrypt; malformed stored text throws IllegalArgumentException,
			// which is reported as a missing value.
			byteData = Base64.decode(encryptedData, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}

		// A null from AesCrypto is reported as a missing value. Both directions use the platform
		// default charset, so encrypt and decrypt must stay paired.
		byte[] decryptedData = AesCrypto.decryptEcb(byteData, key.getBytes());
		if (decryptedData == null) {
			return null;
		}
		return new String(decryptedData);
	}

	@Nullable
	private String encrypt(@NonNull String plainData) {
		// A null from AesCrypto is passed on to putString, which hands it to the editor.
		byte[] encryptedData = AesCrypto.encryptEcb(plainData.getBytes(), key.getBytes());
		if (encryptedData == null) {
			return null;
		}
		return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
	}

	/**
	 * A missing entry, a decryption failure and non-numeric text all give defaultValue; for
	 * example, stored "12x" prints a trace and returns defaultValue.
	 */
	public int getInt(@NonNull String key, int defaultValue) {
		String value = getString(key);
		if (value != null) {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return defaultValue;
	}

	public long getLong(@NonNull String key, long defaultValue) {
		String value = getString(key);
		if (value != null) {
			try {
				return Long.parseLong(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return defaultValue;
	}

	@Nullable
	public String getString(@NonNull String key) {
		SharedPreferences prefs = getPreferences();
		try {
			// The digest string is the lookup key, so the same key text finds the entry that
			// putString wrote; the original key names are never stored.
			String encryptedData = prefs.getString(Hasher.md5().digest(key).toString(), null);
			if (encryptedData != null) {
				return decrypt(encryptedData);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	@NonNull
	public String getStringOrDefault(@NonNull String key, @NonNull String defaultValue) {
		String value = getString(key);
		return value != null ? value : defaultValue;
	}

	/**
	 * Stored as decimal text, so 42 becomes "42" and is encrypted like any other string; getInt
	 * parses it back.
	 */
	public void putInt(String key, int value) {
		putString(key, String.valueOf(value));
	}

	public void putLong(String key, long value) {
		putString(key, String.valueOf(value));
	}

	public void putString(@NonNull String key, @NonNull String value) {
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		try {
			// If encrypt returns null, Editor.putString with null removes the entry, so a failed
			// encryption erases any earlier value.
			editor.putString(Hasher.md5().digest(key).toString(), encrypt(value));
			// apply updates the in-memory map at once and writes to disk in the background, so a
			// following getString already sees the new value.
			editor.apply();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hashes the key the same way as putString, so the matching entry is the one dropped.
	 */
	public void remove(@NonNull String key) {
		try {
			String hashedKey = Hasher.md5().digest(key).toString();
			getPreferences()
					.edit()
					.remove(hashedKey)
					.apply();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
}
