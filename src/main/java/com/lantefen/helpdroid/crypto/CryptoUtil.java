package com.lantefen.helpdroid.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class includes helper methods for hashing, random data and key derivation.
 */
public class CryptoUtil {

    /**
     * Hash a text with SHA-512.
     *
     * @param text the text, hashed as its UTF-8 bytes.
     * @return the 64-byte digest.
     */
    public static byte[] sha512(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"));
    }

    /**
     * Generate cryptographically strong random bytes.
     *
     * @param length the number of bytes.
     */
    public static byte[] getSecureRandom(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /**
     * Derive a key from a password with a password-based key derivation function.
     *
     * @param password      the password, read as UTF-8 text.
     * @param salt          the salt.
     * @param algorithm     the derivation algorithm, e.g. PBKDF2WithHmacSHA1.
     * @param keyAlgorithm  the algorithm the returned key is for, e.g. AES.
     * @param iterations    the number of rounds.
     * @param keyLengthBits the key length in bits, e.g. 512 for a 64-byte key.
     */
    public static SecretKey keyDerivationBasedOnPBE(byte[] password, byte[] salt, String algorithm, String keyAlgorithm,
                                                    int iterations, int keyLengthBits)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec keySpec = new PBEKeySpec(new String(password, "UTF-8").toCharArray(), salt, iterations, keyLengthBits);
        byte[] key = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec).getEncoded();
        return new SecretKeySpec(key, keyAlgorithm);
    }
}
