// Stand-in for Realm's RealmResults (pre-1.0 API; Realm is not served here): a live list of a query's
// objects, read again whenever the store has changed; clear() deletes them from the store.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private List<E> rows;
    private int version = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        int current = query.store.version();
        if (rows == null || version != current) {
            rows = query.run();
            version = current;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Deletes every object of these results from the Realm; needs a transaction. */
    @Override
    public void clear() {
        query.store.checkWrite();
        for (E object : rows()) {
            object.removeFromRealm();
        }
    }
}
