// Stand-in for the Realm database (io.realm), written for this project.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One open file of the files dir given to init, named as its configuration. The file is the whole
 * state: a JSON object {"version": n, "schema": {"Bank": ["Id", ...]}, "objects": {"Bank":
 * [{"Id": 1, "Token": {...}, ...}]}}, kept as plain text, or, with an encryption key, as "RLMAES",
 * a 12-byte IV and the AES-GCM encryption of that text under the SHA-256 of the 64-byte key.
 * getInstance reads the file, commitTransaction writes it back; objects handed out are copies.
 */
public class Realm implements Closeable {
    static final String VERSION = "version";
    static final String SCHEMA = "schema";
    static final String OBJECTS = "objects";
    private static final byte[] MAGIC = "RLMAES".getBytes(StandardCharsets.US_ASCII);
    private static final int IV_LENGTH = 12;
    private static File sFilesDir;
    private final RealmConfiguration mConfiguration;
    private final File mFile;
    private JsonObject mState;
    private JsonObject mStateBeforeTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        sFilesDir = context.getFilesDir();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (sFilesDir == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return new Realm(configuration);
    }

    /**
     * Loads the file, migrating it when its stored version is lower, or creates it when missing.
     */
    private Realm(RealmConfiguration configuration) {
        mConfiguration = configuration;
        mFile = new File(sFilesDir, configuration.mName);
        JsonObject schema = RealmCodec.schemaOf(configuration.mClasses);
        if (!mFile.exists()) {
            mState = new JsonObject();
            mState.addProperty(VERSION, configuration.mSchemaVersion);
            mState.add(SCHEMA, schema);
            mState.add(OBJECTS, new JsonObject());
            write(mFile, configuration.mEncryptionKey, mState);
            return;
        }
        mState = read(mFile, configuration.mEncryptionKey);
        long version = mState.get(VERSION).getAsLong();
        if (version > configuration.mSchemaVersion) {
            throw new IllegalArgumentException("Schema version " + configuration.mSchemaVersion
                    + " is lower than the stored version " + version + " of " + mFile.getName());
        }
        if (version < configuration.mSchemaVersion) {
            if (configuration.mMigration == null) {
                throw new IllegalStateException("Migration is required for " + mFile.getName()
                        + " from version " + version + " to " + configuration.mSchemaVersion);
            }
            configuration.mMigration.migrate(new DynamicRealm(mState), version, configuration.mSchemaVersion);
            mState.addProperty(VERSION, configuration.mSchemaVersion);
        }
        if (!fieldNames(mState.getAsJsonObject(SCHEMA)).equals(fieldNames(schema))) {
            throw new IllegalStateException("Migration is required: the stored fields of "
                    + mFile.getName() + " differ from its model classes");
        }
        if (version < configuration.mSchemaVersion) {
            write(mFile, configuration.mEncryptionKey, mState);
        }
    }

    public void beginTransaction() {
        mStateBeforeTransaction = mState.deepCopy();
    }

    public void commitTransaction() {
        write(mFile, mConfiguration.mEncryptionKey, mState);
    }

    /**
     * Runs the transaction and commits it; if it throws, its changes are dropped.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            mState = mStateBeforeTransaction;
            throw e;
        }
        commitTransaction();
    }

    /**
     * Inserts the object, or replaces the stored one with the same primary key, and returns a copy
     * of what was stored.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Class<E> clazz = (Class<E>) object.getClass();
        JsonArray table = table(mState, tableName(clazz));
        JsonObject json = RealmCodec.toJson(object);
        String keyName = RealmCodec.primaryKeyName(clazz);
        int index = 0;
        while (index < table.size() && !json.get(keyName).equals(table.get(index).getAsJsonObject().get(keyName))) {
            index++;
        }
        if (index < table.size()) {
            table.set(index, json);
        } else {
            table.add(json);
        }
        return RealmCodec.fromJson(clazz, json);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        return RealmCodec.fromJson((Class<E>) object.getClass(), RealmCodec.toJson(object));
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        for (JsonElement json : table(mState, tableName(clazz))) {
            objects.add(RealmCodec.fromJson(clazz, json.getAsJsonObject()));
        }
        return new RealmQuery<>(clazz, objects);
    }

    /**
     * Writes the current state to a new file, encrypted with the given 64-byte key.
     */
    public void writeEncryptedCopyTo(File destination, byte[] key) {
        if (destination.exists()) {
            throw new IllegalArgumentException("The destination file already exists: " + destination);
        }
        write(destination, key, mState);
    }

    /**
     * Holds no open file, so closing, even twice, does nothing; uncommitted changes are dropped.
     */
    @Override
    public void close() {
    }

    private String tableName(Class<?> clazz) {
        if (!mConfiguration.mClasses.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema of " + mFile.getName());
        }
        return clazz.getSimpleName();
    }

    /**
     * The stored objects of one class, created empty when the file has none.
     */
    static JsonArray table(JsonObject state, String className) {
        JsonObject objects = state.getAsJsonObject(OBJECTS);
        if (!objects.has(className)) {
            objects.add(className, new JsonArray());
        }
        return objects.getAsJsonArray(className);
    }

    /**
     * The schema as sets of field names, so field order does not matter.
     */
    private static Map<String, Set<String>> fieldNames(JsonObject schema) {
        Map<String, Set<String>> fieldNames = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : schema.entrySet()) {
            Set<String> names = new HashSet<>();
            for (JsonElement name : entry.getValue().getAsJsonArray()) {
                names.add(name.getAsString());
            }
            fieldNames.put(entry.getKey(), names);
        }
        return fieldNames;
    }

    private static JsonObject read(File file, byte[] key) {
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            boolean encrypted = data.length >= MAGIC.length && Arrays.equals(Arrays.copyOf(data, MAGIC.length), MAGIC);
            if (encrypted != (key != null)) {
                throw new IllegalArgumentException(file.getName() + (encrypted ? " is encrypted" : " is not encrypted"));
            }
            if (encrypted) {
                int start = MAGIC.length + IV_LENGTH;
                data = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOfRange(data, MAGIC.length, start))
                        .doFinal(data, start, data.length - start);
            }
            return new Gson().fromJson(new String(data, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Wrong encryption key for " + file.getName(), e);
        }
    }

    private static void write(File file, byte[] key, JsonObject state) {
        try {
            // toString keeps null members, which Gson.toJson would drop.
            byte[] data = state.toString().getBytes(StandardCharsets.UTF_8);
            if (key != null) {
                byte[] iv = new byte[IV_LENGTH];
                new SecureRandom().nextBytes(iv);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(MAGIC);
                out.write(iv);
                out.write(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data));
                data = out.toByteArray();
            }
            Files.write(file.toPath(), data);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    /**
     * AES-GCM under the SHA-256 of the 64-byte key.
     */
    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        if (key.length != 64) {
            throw new IllegalArgumentException("The encryption key must be 64 bytes, not " + key.length);
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key);
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
