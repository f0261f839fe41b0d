// Stand-in for Realm (the pre-1.0 API; Realm is not served here): a small in-memory store, shared by
// the instances of one configuration in this process, that keeps, queries and deletes the objects
// the app gives it.
package io.realm;

import java.io.Closeable;

public final class Realm implements Closeable {

    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.get(configuration));
    }

    /** Blocks while another thread is writing, as in Realm. */
    public void beginTransaction() {
        store.writeLock.lock();
    }

    public void commitTransaction() {
        store.checkWrite();
        store.writeLock.unlock();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        store.checkWrite();
        E object;
        try {
            object = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName() + ": it needs a public no-arg constructor", e);
        }
        store.add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /** Ends a transaction this thread left open; the data stays in the store. */
    @Override
    public void close() {
        while (store.writeLock.isHeldByCurrentThread()) {
            store.writeLock.unlock();
        }
    }
}
