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

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public E first() {
        if (rows.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return rows.get(0);
    }

    public E last() {
        if (rows.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return rows.get(rows.size() - 1);
    }

    /** Deletes every object of these results from the database (needs a write transaction) and empties them. */
    public boolean deleteAllFromRealm() {
        Store.checkWrite();
        boolean deleted = false;
        for (E row : rows) {
            if (Store.isManaged(row)) {
                Store.delete((RealmModel) row);
                deleted = true;
            }
        }
        rows.clear();
        return deleted;
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }
}
