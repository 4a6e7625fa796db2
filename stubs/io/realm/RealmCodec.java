// Stand-in for the Realm database (io.realm), written for this project.
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns model objects into JSON and back by reflection. Each non-static field without @Ignore is
 * stored under its @RealmField name, else its Java name; a RealmObject field is stored nested.
 */
final class RealmCodec {

    private RealmCodec() {
    }

    static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Ignore.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static String storedName(Field field) {
        RealmField realmField = field.getAnnotation(RealmField.class);
        String name = realmField == null ? "" : realmField.name().isEmpty() ? realmField.value() : realmField.name();
        return name.isEmpty() ? field.getName() : name;
    }

    static String primaryKeyName(Class<?> clazz) {
        for (Field field : storedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return storedName(field);
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    /**
     * The stored field names of each class, by class simple name.
     */
    static JsonObject schemaOf(List<Class<?>> classes) {
        JsonObject schema = new JsonObject();
        for (Class<?> clazz : classes) {
            JsonArray names = new JsonArray();
            for (Field field : storedFields(clazz)) {
                names.add(storedName(field));
            }
            schema.add(clazz.getSimpleName(), names);
        }
        return schema;
    }

    static JsonObject toJson(Object object) {
        JsonObject json = new JsonObject();
        try {
            for (Field field : storedFields(object.getClass())) {
                json.add(storedName(field), toJsonValue(field.get(object)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static JsonElement toJsonValue(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof RealmObject) {
            return toJson(value);
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        // A Date, byte[] or RealmList value ends here and throws, while Realm itself stores fields
        // of all three types.
        throw new IllegalArgumentException("Cannot store a " + value.getClass().getName());
    }

    /**
     * Builds a new object with the no-arg constructor and sets the stored fields present in json.
     */
    static <E> E fromJson(Class<E> clazz, JsonObject json) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            for (Field field : storedFields(clazz)) {
                String name = storedName(field);
                if (json.has(name)) {
                    Object value = fromJsonValue(field.getType(), json.get(name));
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(object, value);
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build a " + clazz.getName(), e);
        }
    }

    private static Object fromJsonValue(Class<?> type, JsonElement value) {
        if (value.isJsonNull()) {
            return null;
        } else if (RealmObject.class.isAssignableFrom(type)) {
            return fromJson(type, value.getAsJsonObject());
        } else if (type == String.class) {
            return value.getAsString();
        } else if (type == int.class || type == Integer.class) {
            return value.getAsInt();
        } else if (type == long.class || type == Long.class) {
            return value.getAsLong();
        } else if (type == boolean.class || type == Boolean.class) {
            return value.getAsBoolean();
        }
        // A float, double or short field ends here and throws, though toJsonValue writes such
        // numbers and Realm reads them back.
        throw new IllegalArgumentException("Cannot read a " + type.getName());
    }
}
