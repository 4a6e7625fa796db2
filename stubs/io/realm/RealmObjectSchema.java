// Stand-in for the Realm database (io.realm), written for this project.
package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The stored fields of one class in a file being migrated.
 */
public class RealmObjectSchema {
    private final JsonObject mState;
    private final String mClassName;

    RealmObjectSchema(JsonObject state, String className) {
        mState = state;
        mClassName = className;
    }

    /**
     * Adds a stored field, and its default value (0, false or null) to each stored object of the
     * class that lacks it.
     */
    public RealmObjectSchema addField(String name, Class<?> type) {
        mState.getAsJsonObject(Realm.SCHEMA).getAsJsonArray(mClassName).add(name);
        JsonElement defaultValue = JsonNull.INSTANCE;
        if (type == boolean.class) {
            defaultValue = new JsonPrimitive(false);
        } else if (type.isPrimitive()) {
            defaultValue = new JsonPrimitive(0);
        }
        for (JsonElement object : Realm.table(mState, mClassName)) {
            if (!object.getAsJsonObject().has(name)) {
                object.getAsJsonObject().add(name, defaultValue);
            }
        }
        return this;
    }
}
