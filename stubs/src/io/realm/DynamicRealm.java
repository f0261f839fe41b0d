// Stand-in for Realm's DynamicRealm (Realm is not served here): gives a migration the store's schema
// record. The in-memory store starts empty at the current version, so Realm itself never migrates.
package io.realm;

public final class DynamicRealm {

    private final RealmSchema schema;

    private DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(RealmStore.get(configuration).schema);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
