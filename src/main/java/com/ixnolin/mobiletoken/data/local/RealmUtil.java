/*
 * Keeps the builders for two Realm files and manages their encryption keys. initRealm must run
 * first: it initializes Realm and builds both builders. The insensitive builder holds
 * Authentication and is keyed from the device secure id. The sensitive builder holds Token, Bank
 * and Setting and gets no key here. initRealmEncryption and changeRealmEncryption derive a key
 * from an Authentication on an AsyncTask and set it on the sensitive builder in the callback;
 * changeRealmEncryption also rewrites the sensitive file under that key and saves the
 * Authentication. Results reach callers through OnRealmEncryption.
 */
package com.ixnolin.mobiletoken.data.local;

import android.os.AsyncTask;

import com.lantefen.helpdroid.crypto.CryptoUtil;
import com.lantefen.helpdroid.device.DeviceUtil;
import com.lantefen.helpdroid.util.Converter;
import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.Setting;
import com.ixnolin.mobiletoken.data.model.Token;
import com.ixnolin.mobiletoken.util.StethoUtil;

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
     * Builders are kept rather than built configurations so a key can be set later; each
     * Realm.getInstance call builds them afresh and so uses the current key.
     */
    public RealmConfiguration.Builder mInsensitiveRealmConfiguration;
    public RealmConfiguration.Builder mSensitiveRealmConfiguration;

    private RealmUtil() {
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static RealmUtil getInstance() {
        if (mRealmUtil == null) {
            synchronized (RealmUtil.class) {
                mRealmUtil = new RealmUtil();
            }
        }
        return mRealmUtil;
    }


    public void initRealm() {
        // Reads the application context through MyApp, so this must run after MyApp.onCreate has
        // set its instance.
        Realm.init(MyApp.getInstance().getApplicationContext());
        //init database
        mInsensitiveRealmConfiguration = new RealmConfiguration.Builder().
                schemaVersion(1)
                .name(INSENSITIVE_REALM_NAME)
                .encryptionKey(getInsensitiveDatabaseKey())
                .modules(new InSensitiveModule());

        // Starts with no encryption key; only a successful initRealmEncryption or
        // changeRealmEncryption sets one. Files still at schema 1 are upgraded through
        // RealmMigration.
        mSensitiveRealmConfiguration = new RealmConfiguration.Builder().
                schemaVersion(2)
                .migration(new RealmMigration())
                .name(SENSITIVE_REALM_NAME)
                .modules(new SensitiveModule());

    }


    //device secure id, repeated up to 64 characters, as the key
    private byte[] getInsensitiveDatabaseKey() {
        StringBuilder stringBuilder = new StringBuilder();
        String serialNumber = DeviceUtil.getSecureId(MyApp.getInstance().getApplicationContext());
        // Realm encryption keys are 64 bytes. For example, a 16-character id is appended four
        // times to make exactly 64 characters; a 20-character id is also appended four times,
        // giving 80, and then cut to 64.
        while (stringBuilder.length() < 64) {
            stringBuilder.append(serialNumber);
        }

        return stringBuilder.toString().substring(0, 64).getBytes();
    }


    /**
     * The callback runs on the main thread from onPostExecute. A null key reports false and leaves
     * the builder untouched.
     */
    public void initRealmEncryption(Authentication authentication, OnRealmEncryption onRealmEncryption) {
        KeyDerive keyDerive = new KeyDerive(secretKey -> {
            if (secretKey != null) {
                // Later builds of the sensitive configuration open the file with this key, so it
                // must match the key the file was written with.
                mSensitiveRealmConfiguration.encryptionKey(secretKey.getEncoded());
                initRealmStetho(secretKey.getEncoded());
                onRealmEncryption.onDone(true);
            } else {
                onRealmEncryption.onDone(false);
            }
        });
        keyDerive.execute(authentication);
    }

    private void initRealmStetho(byte[] encoded) {
        StethoUtil.initRealmStetho(encoded, getInsensitiveDatabaseKey());
    }


    //re-encrypts the sensitive realm with a key derived from the given authentication, then stores it
    public void changeRealmEncryption(Authentication authentication, OnRealmEncryption onRealmEncryption) {
        // Both realms are opened under their current keys before the copy, so the old sensitive
        // key must already be set on the builder.
        KeyDerive keyDerive = new KeyDerive(secretKey -> {
            try (Realm insensitiveRealm = Realm.getInstance(mInsensitiveRealmConfiguration.build())) {
                if (secretKey != null) {
                    try (Realm sensitiveRealm = Realm.getInstance(mSensitiveRealmConfiguration.build())) {
                        File temp = new File(MyApp.getInstance().getApplicationContext().getFilesDir(), "temp.realm");
                        // A temp file left by an earlier attempt would make the copy fail.
                        temp.delete();
                        sensitiveRealm.writeEncryptedCopyTo(temp, secretKey.getEncoded());
                        // Closed before the rename so this open instance no longer holds the file
                        // being replaced.
                        sensitiveRealm.close();
                        if (temp.exists()) {
                            boolean renamed = temp.renameTo(new File(temp.getParent(), SENSITIVE_REALM_NAME));
                            if (renamed) {
                                // The builder switches to the new key only after the rename
                                // succeeds, so the file and the builder's key stay matched.
                                mSensitiveRealmConfiguration.encryptionKey(secretKey.getEncoded());
                                initRealmStetho(secretKey.getEncoded());
                                // copyToRealmOrUpdate inserts the Authentication or overwrites the
                                // row with the same primary key. The result is reported from
                                // inside the transaction.
                                insensitiveRealm.executeTransaction(transactionRealm -> {
                                    Authentication savedAuthentication = transactionRealm.copyToRealmOrUpdate(authentication);
                                    if (savedAuthentication != null) {
                                        onRealmEncryption.onDone(true);
                                    } else {
                                        onRealmEncryption.onDone(false);
                                    }
                                });
                            }
                        }

                    }
                }
            }
        });
        keyDerive.execute(authentication);
    }

    public interface OnRealmEncryption {
        void onDone(boolean success);
    }

    public interface OnKeyDerivate {
        void onDone(SecretKey secretKey);
    }

    /**
     * Runs the slow key derivation off the main thread and hands the result, or null on failure,
     * to the callback on the main thread.
     */
    static class KeyDerive extends AsyncTask<Authentication, Void, SecretKey> {
        OnKeyDerivate mOnKeyDerivate;

        KeyDerive(OnKeyDerivate onKeyDerivate) {
            mOnKeyDerivate = onKeyDerivate;
        }

        @Override
        protected SecretKey doInBackground(Authentication... authentications) {
            // Only the first Authentication passed to execute is used.
            Authentication authentication = authentications[0];
            try {
                // Derives the key from the credential bytes and the hex-decoded salt. The
                // algorithm, round count and key length all come from Authentication constants.
                // Any exception is printed and null is returned.
                return CryptoUtil.keyDerivationBasedOnPBE(authentication.getCredential().getBytes(),
                        Converter.hexStringToBytes(authentication.getSalt()),
                        Authentication.PBKDF2_HMAC_SHA1, Authentication.ENCRYPTION_ALGORITHM, Authentication.ROUND, Authentication.LENGTH);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(SecretKey secretKey) {
            super.onPostExecute(secretKey);
            mOnKeyDerivate.onDone(secretKey);
        }
    }

    /**
     * Each module limits its configuration to the listed classes: Token, Bank and Setting go to
     * the sensitive file, Authentication to the insensitive one.
     */
    @RealmModule(classes = {Token.class, Bank.class, Setting.class})
    private class SensitiveModule {

    }

    @RealmModule(classes = {Authentication.class})
    private class InSensitiveModule {

    }

}
