// Stand-in for Realm's RealmObject (pre-1.0 API; Realm is not served here): base of the objects kept
// by the in-memory store.
package io.realm;

public abstract class RealmObject {

    transient RealmStore realmStore;

    /** Deletes this object from its Realm; needs a transaction. */
    public void removeFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("This object is not kept in a Realm.");
        }
        realmStore.remove(this);
    }
}
