// Stand-in for Realm's RealmSchema (Realm is not served here): a record of class names and their
// fields. Migration calls change only this record; get() of an unknown class starts an empty entry
// so that a migration runs through harmlessly.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public final class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema() {
    }

    public synchronized RealmObjectSchema get(String className) {
        RealmObjectSchema schema = classes.get(className);
        return schema != null ? schema : create(className);
    }

    public synchronized boolean contains(String className) {
        return classes.containsKey(className);
    }

    public synchronized RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    public synchronized void remove(String className) {
        classes.remove(className);
    }
}
