// Stand-in for the Realm database (io.realm), written for this project.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Filters the detached copies of one class's stored objects by the values of Java fields.
 */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> mClass;
    private List<E> mObjects;

    RealmQuery(Class<E> clazz, List<E> objects) {
        mClass = clazz;
        mObjects = objects;
    }

    /**
     * Keeps the objects whose Java field (as "mId") equals the value.
     */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        try {
            Field field = mClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            List<E> matching = new ArrayList<>();
            for (E object : mObjects) {
                if (Objects.equals(field.get(object), value)) {
                    matching.add(object);
                }
            }
            mObjects = matching;
            return this;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + mClass.getSimpleName(), e);
        }
    }

    public E findFirst() {
        return mObjects.isEmpty() ? null : mObjects.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mObjects);
    }
}
