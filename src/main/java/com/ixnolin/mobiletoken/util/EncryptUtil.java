/*
 * Runs AES-CBC with PKCS7 padding through one shared routine, where a flag picks the direction.
 * Each call builds a fresh cipher, so no state is shared between calls.
 */
package com.ixnolin.mobiletoken.util;

import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.paddings.PKCS7Padding;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

import java.util.Arrays;

/**
 * AES in CBC mode with PKCS7 padding, for the token activation messages.
 */
public class EncryptUtil {

    public static byte[] encryptAesCbcPkcs7Padding(byte[] key, byte[] iv, byte[] data) {
        return aesCbcPkcs7Padding(true, key, iv, data);
    }

    /**
     * Throws IllegalArgumentException when the padding is wrong, e.g. for a wrong key.
     */
    public static byte[] decryptAesCbcPkcs7Padding(byte[] key, byte[] iv, byte[] data) {
        return aesCbcPkcs7Padding(false, key, iv, data);
    }

    private static byte[] aesCbcPkcs7Padding(boolean encrypt, byte[] key, byte[] iv, byte[] data) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()), new PKCS7Padding());
        // AES needs a 16-, 24- or 32-byte key, and CBC needs a 16-byte IV; other lengths make init
        // throw.
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
        // An upper bound on the output. Encrypting 20 bytes gives 32, and 16 bytes also gives 32,
        // because padding always adds at least one byte.
        byte[] output = new byte[cipher.getOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, output, 0);
        try {
            length += cipher.doFinal(output, length);
        } catch (InvalidCipherTextException e) {
            // Wrapped as unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        // Trims the buffer to the bytes actually written, which matters on decryption, where the
        // padding is removed.
        return Arrays.copyOf(output, length);
    }
}
