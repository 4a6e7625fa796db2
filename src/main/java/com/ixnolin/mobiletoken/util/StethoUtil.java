/*
 * Accepts both Realm encryption keys; the method body does nothing with them.
 */
package com.ixnolin.mobiletoken.util;

public class StethoUtil {

    public static void initRealmStetho(byte[] encryptionKey, byte[] insensitiveEncryptionKey) {
    }
}
