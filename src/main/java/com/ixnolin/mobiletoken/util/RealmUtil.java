/*
 * Configures two Realm databases and their keys. initRealm must run first: it builds an
 * Insensitive.realm configuration for Authentication, keyed from the device secure ID, and a
 * Sensitive.realm configuration for Token, Bank and Setting with no key yet. initRealmEncryption
 * and changeRealmEncryption derive a key from the credential and salt of an Authentication on a
 * background task and set it on the shared sensitive builder, so later build calls open that file
 * encrypted. changeRealmEncryption also rewrites the existing sensitive file under the new key and
 * saves the authentication.
 */
package com.ixnolin.mobiletoken.util;

import android.os.AsyncTask;

import com.lantefen.helpdroid.device.DeviceUtil;
import com.lantefen.helpdroid.util.Converter;
import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.Setting;
import com.ixnolin.mobiletoken.data.model.Token;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.annotations.RealmModule;

import java.io.File;

import javax.crypto.SecretKey;

public class RealmUtil {

    public static final String SENSITIVE_REALM_NAME = "Sensitive.realm";
    public static final String INSENSITIVE_REALM_NAME = "Insensitive.realm";
    private static RealmUtil mRealmUtil;
    /**
     * These builders are public and mutated after creation; a sensitive configuration built before
     * a key is set opens without encryption.
     */
    public RealmConfiguration.Builder mSensitiveRealmConfiguration;
    public RealmConfiguration.Builder mInsensitiveRealmConfiguration;

    private RealmUtil() {
    }

    public static RealmUtil getInstance() {
        if (mRealmUtil == null) {
            synchronized (RealmUtil.class) {
                mRealmUtil = new RealmUtil();
            }
        }
        return mRealmUtil;
    }

    public void initRealm() {
        // Realm.init has to precede building either configuration; both use schema version 1.
        Realm.init(MyApp.getInstance().getApplicationContext());
        mInsensitiveRealmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .name(INSENSITIVE_REALM_NAME)
                .encryptionKey(getInsensitiveDatabaseKey())
                .modules(new InSensitiveModule());

        mSensitiveRealmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .name(SENSITIVE_REALM_NAME)
                .modules(new SensitiveModule());
    }

    private byte[] getInsensitiveDatabaseKey() {
        // Repeats the secure ID until there are at least 64 characters, then keeps the first 64,
        // the key length Realm expects; a 16-character ID is appended four times. Single-byte
        // characters give 64 bytes, and the same device always yields the same key.
        StringBuilder builder = new StringBuilder();
        String secureId = DeviceUtil.getSecureId(MyApp.getInstance().getApplicationContext());
        while (builder.length() < 64) {
            builder.append(secureId);
        }
        return builder.toString().substring(0, 64).getBytes();
    }

    public void initRealmEncryption(Authentication authentication, OnRealmEncryption listener) {
        // The callback runs on the main thread through onPostExecute; a null key means derivation
        // failed and is reported as false.
        new KeyDerive(secretKey -> {
            if (secretKey != null) {
                mSensitiveRealmConfiguration.encryptionKey(secretKey.getEncoded());
                initRealmStetho(secretKey.getEncoded());
                listener.onDone(true);
            } else {
                listener.onDone(false);
            }
        }).execute(authentication);
    }

    private void initRealmStetho(byte[] encryptionKey) {
        StethoUtil.initRealmStetho(encryptionKey, getInsensitiveDatabaseKey());
    }

    /**
     * Derives a SecretKey off the main thread from the credential and the hex-decoded salt, using
     * the algorithm, round and length constants on Authentication; any exception is printed and
     * turns into null.
     */
    static class KeyDerive extends AsyncTask<Authentication, Void, SecretKey> {

        OnKeyDerivate mOnKeyDerivate;

        KeyDerive(OnKeyDerivate onKeyDerivate) {
            mOnKeyDerivate = onKeyDerivate;
        }

        @Override
        protected SecretKey doInBackground(Authentication... authentications) {
            SecretKey secretKey = null;
            // Only the first argument is used.
            Authentication authentication = authentications[0];
            try {
                String credential = authentication.getCredential();
                secretKey = com.lantefen.helpdroid.crypto.CryptoUtil.keyDerivationBasedOnPBE(credential.getBytes(),
                        Converter.hexStringToBytes(authentication.getSalt()), Authentication.PBKDF2_HMAC_SHA1, Authentication.ENCRYPTION_ALGORITHM, Authentication.ROUND, Authentication.LENGTH);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return secretKey;
        }

        @Override
        protected void onPostExecute(SecretKey secretKey) {
            super.onPostExecute(secretKey);
            mOnKeyDerivate.onDone(secretKey);
        }
    }

    public interface OnKeyDerivate {
        void onDone(SecretKey secretKey);
    }

    public void changeRealmEncryption(Authentication authentication, OnRealmEncryption listener) {
        // Re-keys the sensitive database. The copy is written to temp.realm and closed, then
        // renamed over Sensitive.realm, after which the builder takes the new key and the
        // authentication is stored in the insensitive database.
        new KeyDerive(secretKey -> {
            try (Realm realm = Realm.getInstance(mInsensitiveRealmConfiguration.build())) {
                if (secretKey == null) {
                    return;
                }
                // Convert to encrypted realm
                try (Realm sensitiveRealm = Realm.getInstance(mSensitiveRealmConfiguration.build())) {
                    // A temp file left by an earlier attempt would make the copy fail.
                    new File(MyApp.getInstance().getApplicationContext().getFilesDir(), "temp.realm").delete();
                    // The source is opened with the builder's current key, so that key must match
                    // how the file was last written.
                    sensitiveRealm.writeEncryptedCopyTo(new File(MyApp.getInstance().getApplicationContext().getFilesDir(), "temp.realm"), secretKey.getEncoded());
                    // Closing before the rename releases the open file.
                    sensitiveRealm.close();
                    File file = new File(MyApp.getInstance().getApplicationContext()
                            .getFilesDir(), "temp.realm");
                    // The builder keeps its old key unless the copy exists and the rename
                    // succeeds, so the key it holds stays matched to the file on disk.
                    if (file.exists() && file.renameTo(new File(file.getParent(), SENSITIVE_REALM_NAME))) {
                        mSensitiveRealmConfiguration.encryptionKey(secretKey.getEncoded());
                        initRealmStetho(secretKey.getEncoded());
                        realm.executeTransaction(transactionRealm -> {
                            // Inserts or overwrites the authentication; the listener is called
                            // from inside the transaction.
                            Authentication savedAuthentication = transactionRealm.copyToRealmOrUpdate(authentication);
                            if (savedAuthentication != null) {
                                listener.onDone(true);
                            } else {
                                listener.onDone(false);
                            }
                        });
                    }
                }
            }
        }).execute(authentication);
    }


    public interface OnRealmEncryption {
        void onDone(boolean isSuccess);
    }

    /**
     * Each module limits its configuration to the listed classes, keeping Token, Bank and Setting
     * apart from Authentication.
     */
    @RealmModule(classes = {Token.class, Bank.class, Setting.class})
    private class SensitiveModule {
    }

    @RealmModule(classes = Authentication.class)
    private class InSensitiveModule {
    }


}
