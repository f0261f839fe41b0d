// Part of the Realm stand-in (Realm is not served here): the in-memory store behind all Realm
// instances of one configuration in this process. Writes need the write lock, which a transaction
// holds; changes apply at once.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    final RealmSchema schema = new RealmSchema();
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private int version;

    static synchronized RealmStore get(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.name);
        if (store == null) {
            store = new RealmStore();
            STORES.put(configuration.name, store);
        }
        return store;
    }

    void checkWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    synchronized void add(RealmObject object) {
        checkWrite();
        List<RealmObject> table = tables.get(object.getClass());
        if (table == null) {
            table = new ArrayList<>();
            tables.put(object.getClass(), table);
        }
        table.add(object);
        object.realmStore = this;
        version++;
    }

    synchronized void remove(RealmObject object) {
        checkWrite();
        List<RealmObject> table = tables.get(object.getClass());
        if (table != null && table.remove(object)) {
            object.realmStore = null;
            version++;
        }
    }

    synchronized int version() {
        return version;
    }

    /** A snapshot of the objects of one class. */
    synchronized List<RealmObject> all(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        return table == null ? new ArrayList<RealmObject>() : new ArrayList<>(table);
    }
}
