// Stand-in for the Realm database (io.realm), written for this project.
package io.realm;

/**
 * Upgrades a file whose stored schema version is lower than its configuration's.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
