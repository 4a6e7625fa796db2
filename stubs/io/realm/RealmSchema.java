// Stand-in for the Realm database (io.realm), written for this project.
package io.realm;

import com.google.gson.JsonObject;

/**
 * The stored schema of a file being migrated: per class simple name, its stored field names.
 */
public class RealmSchema {
    private final JsonObject mState;

    RealmSchema(JsonObject state) {
        mState = state;
    }

    /**
     * Returns the schema of the named class, or null if the file does not hold that class.
     */
    public RealmObjectSchema get(String className) {
        if (!mState.getAsJsonObject(Realm.SCHEMA).has(className)) {
            return null;
        }
        return new RealmObjectSchema(mState, className);
    }
}
