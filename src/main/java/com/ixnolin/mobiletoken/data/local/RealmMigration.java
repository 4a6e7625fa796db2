/*
 * When the stored schema is at version 1, adds an int field Sort to the Bank class; other old
 * versions are left unchanged.
 */
package com.ixnolin.mobiletoken.data.local;

import io.realm.DynamicRealm;
import io.realm.RealmSchema;

public class RealmMigration implements io.realm.RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // Only the sensitive configuration, at schema version 2, registers this migration, and it
        // holds Bank.
        if (oldVersion == 1) {
            schema.get("Bank")
            .addField("Sort",int.class);

        }
    }
}
