// Stand-in for the Realm database (io.realm), written for this project.
package io.realm;

import com.google.gson.JsonObject;

/**
 * The loaded state of a file while it is being migrated, reached through its schema.
 */
public class DynamicRealm {
    private final RealmSchema mSchema;

    DynamicRealm(JsonObject state) {
        mSchema = new RealmSchema(state);
    }

    public RealmSchema getSchema() {
        return mSchema;
    }
}
