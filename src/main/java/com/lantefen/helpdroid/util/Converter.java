package com.lantefen.helpdroid.util;

/**
 * This class includes helper methods for converting data between representations.
 */
public class Converter {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Convert bytes to an upper-case hex string, two characters per byte.
     *
     * @param bytes the bytes to convert.
     * @return the hex string, e.g. {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String bytesToHexString(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hex);
    }

    /**
     * Convert a hex string, in either case, to bytes.
     *
     * @param hexString the hex string; two characters make one byte.
     * @return the bytes it encodes.
     * @throws IllegalArgumentException if a character is not a hex digit.
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hexString.charAt(i * 2), 16);
            int low = Character.digit(hexString.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex string: " + hexString);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
