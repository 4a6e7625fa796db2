// Stand-in for the Realm database (io.realm), written for this project.
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Which file in the files dir of Realm.init to open, with its key, schema version, migration and
 * model classes.
 */
public class RealmConfiguration {
    final String mName;
    final long mSchemaVersion;
    final byte[] mEncryptionKey;
    final RealmMigration mMigration;
    final List<Class<?>> mClasses;

    private RealmConfiguration(Builder builder) {
        mName = builder.mName;
        mSchemaVersion = builder.mSchemaVersion;
        mEncryptionKey = builder.mEncryptionKey;
        mMigration = builder.mMigration;
        mClasses = new ArrayList<>(builder.mClasses);
    }

    public static class Builder {
        private String mName = "default.realm";
        private long mSchemaVersion;
        private byte[] mEncryptionKey;
        private RealmMigration mMigration;
        private final List<Class<?>> mClasses = new ArrayList<>();

        public Builder name(String name) {
            mName = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            mSchemaVersion = schemaVersion;
            return this;
        }

        /**
         * The 64-byte key the file is encrypted with.
         */
        public Builder encryptionKey(byte[] key) {
            mEncryptionKey = key;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            mMigration = migration;
            return this;
        }

        /**
         * Takes the model classes from the @RealmModule annotation of each module object.
         */
        public Builder modules(Object... modules) {
            mClasses.clear();
            for (Object module : modules) {
                mClasses.addAll(Arrays.asList(module.getClass().getAnnotation(RealmModule.class).classes()));
            }
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
