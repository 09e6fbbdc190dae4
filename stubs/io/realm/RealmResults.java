// Stand-in for Realm Java's io.realm.RealmResults: the objects a query found, as a snapshot taken when it ran.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> type;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> type, List<E> rows) {
        this.realm = realm;
        this.type = type;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** A query over these results. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, type, () -> new ArrayList<>(rows));
    }

    /** A frozen copy, which any thread may read: the same objects, as they stand now. */
    public RealmResults<E> freeze() {
        return new RealmResults<>(realm, type, new ArrayList<>(rows));
    }

    /** Deletes every object of these results from the database (needs a write transaction) and empties them. */
    public boolean deleteAllFromRealm() {
        realm.checkWrite();
        boolean deleted = false;
        for (E row : rows) deleted |= Store.delete((RealmModel) row);
        rows.clear();
        return deleted;
    }
}
