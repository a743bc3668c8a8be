package app.crypto;

import androidx.annotation.n0_2;
import androidx.annotation.p0_2;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    private static final String ALGORITHM = "AES";
    private static final String ECB_MODE = "ECB";
    private static final String CBC_MODE = "CBC";

    @p0_2
    public static byte[] decryptEcb(@n0_2 byte[] cipher, @n0_2 byte[] secretKeyBytes) {
        final String transformation = ALGORITHM + "/" + ECB_MODE + "/PKCS5Padding";

        byte[] plain = decrypt(transformation, cipher, secretKeyBytes, null);
        return plain;
    }

    @p0_2
    public static byte[] decryptCbc(@n0_2 byte[] cipher, @n0_2 byte[] secretKeyBytes, @p0_2 byte[] ivParameterSpecBytes) {
        final String transformation = ALGORITHM + "/" + CBC_MODE + "/PKCS5Padding";

        byte[] plain = decrypt(transformation, cipher, secretKeyBytes, ivParameterSpecBytes);
        return plain;
    }

    @p0_2
    public static byte[] encryptEcb(@n0_2 byte[] plain, @n0_2 byte[] secretKeyBytes) {
        final String transformation = ALGORITHM + "/" + ECB_MODE + "/PKCS5Padding";

        byte[] cipher = encrypt(transformation, plain, secretKeyBytes, null);
        return cipher;
    }

    @p0_2
    public static byte[] encryptCbc(@n0_2 byte[] plain, @n0_2 byte[] secretKeyBytes, @p0_2 byte[] ivParameterSpecBytes) {
        final String transformation = ALGORITHM + "/" + CBC_MODE + "/PKCS5Padding";

        byte[] cipher = encrypt(transformation, plain, secretKeyBytes, ivParameterSpecBytes);
        return cipher;
    }

    @n0_2
    public static byte[] generateIv() {
        byte[] ivBytes = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(ivBytes);

        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
        byte[] ivParameterSpecBytes = ivParameterSpec.getIV();
        return ivParameterSpecBytes;
    }

    @p0_2
    public static byte[] generateAesKey(int keysizeBit) {
        try {
             KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
            keyGenerator.init(keysizeBit);
            SecretKey secretKey = keyGenerator.generateKey();

            byte[] secretKeyBytes = secretKey.getEncoded();
            return secretKeyBytes;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    @p0_2
    private static byte[] decrypt(@n0_2 String transformation, @n0_2 byte[] cipher, @n0_2 byte[] secretKeyBytes, @p0_2 byte[] ivParameterSpecBytes) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyBytes, ALGORITHM);
            IvParameterSpec ivParameterSpec = (null == ivParameterSpecBytes) ? null : new IvParameterSpec(ivParameterSpecBytes);

            Cipher aesCipher = Cipher.getInstance(transformation);
            aesCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

            byte[] plain = aesCipher.doFinal(cipher);
            return plain;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @p0_2
    private static byte[] encrypt(@n0_2 String transformation, @n0_2 byte[] plain, @n0_2 byte[] secretKeyBytes, @p0_2 byte[] ivParameterSpecBytes) {
        try {
             SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyBytes, ALGORITHM);
            IvParameterSpec ivParameterSpec = (null == ivParameterSpecBytes) ? null : new IvParameterSpec(ivParameterSpecBytes);

            Cipher aesCipher = Cipher.getInstance(transformation);
            aesCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

            byte[] cipher = aesCipher.doFinal(plain);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
