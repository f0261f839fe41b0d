// Stand-in for Realm's RealmQuery (Realm is not served here): filters the in-memory store's objects of
// one class, reading fields through their getters or the fields themselves.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {

    final RealmStore store;
    private final Class<E> clazz;
    private final Map<String, Object> equalTo = new LinkedHashMap<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /**
     * The field name is checked only once the query runs, in read, whereas Realm throws
     * IllegalArgumentException from equalTo itself for a field its schema lacks.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        equalTo.put(fieldName, value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run().size();
    }

    List<E> run() {
        List<E> rows = new ArrayList<>();
        for (RealmObject object : store.all(clazz)) {
            boolean matches = true;
            for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
                Object value = read(object, condition.getKey());
                if (value == null ? condition.getValue() != null : !value.equals(condition.getValue())) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                rows.add(clazz.cast(object));
            }
        }
        return rows;
    }

    private static Object read(Object object, String fieldName) {
        // Values come from a getter first, then the Java field; Realm instead compares the stored
        // column, so a getter with its own logic can match differently here.
        String suffix = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
        try {
            for (String prefix : new String[]{"get", "is"}) {
                try {
                    Method getter = object.getClass().getMethod(prefix + suffix);
                    return getter.invoke(object);
                } catch (NoSuchMethodException e) {
                    // try the next form
                }
            }
            for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return field.get(object);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read field '" + fieldName + "'", e);
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + object.getClass().getName());
    }
}
