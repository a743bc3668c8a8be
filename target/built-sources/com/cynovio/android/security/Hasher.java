package com.cynovio.android.security;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import codec.HexEncoder;

/**
 * Computes one-shot digests with a named MessageDigest algorithm. The name is only resolved on
 * each digest call, so an unknown algorithm fails there and not in the constructor.
 */
public class Hasher {
    private static final String ALGORITHM_MD5 = "MD5";
    private static final String ALGORITHM_SHA1 = "SHA-1";
    private static final String ALGORITHM_SHA256 = "SHA-256";

    private final String mAlgorithm;


    public Hasher(@NonNull String algorithm) {
        mAlgorithm = algorithm;
    }

    public static Hasher md5() {
        return new Hasher(ALGORITHM_MD5);
    }

    public static Hasher sha1() {
        return new Hasher(ALGORITHM_SHA1);
    }

    public static Hasher sha256() {
        return new Hasher(ALGORITHM_SHA256);
    }

    public HashResult digest(@NonNull String input) throws NoSuchAlgorithmException {
        // Text is encoded with the platform default charset before hashing.
        return digest(input.getBytes());
    }

    public HashResult digest(@NonNull byte[] input) throws NoSuchAlgorithmException {
        // A fresh MessageDigest per call means no digest state is shared between calls.
        MessageDigest md = MessageDigest.getInstance(mAlgorithm);
        md.update(input);
        return new HashResult(md.digest());
    }

    public static class HashResult {
        private final byte[] mBytes;

        private HashResult(@NonNull byte[] input) {
            mBytes = input;
        }

        public byte[] getBytes() {
            return mBytes;
        }

        @NonNull
        @Override
        public String toString() {
            return HexEncoder.encode(mBytes);
        }
    }
}
