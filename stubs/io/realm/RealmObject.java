// Stand-in for Realm Java's io.realm.RealmObject: base class of the models kept by the in-memory Realm.
package io.realm;

public abstract class RealmObject implements RealmModel {
    static final int UNMANAGED = 0, MANAGED = 1, DELETED = 2;
    /** Whether this object is a row of the store; not a model field. */
    transient int state;

    /** Removes this object from the database; needs a write transaction. */
    public final void deleteFromRealm() {
        if (state == UNMANAGED) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        if (state == DELETED) throw new IllegalStateException("Object malformed: missing object in Realm.");
        Store.delete(this);
    }

    /** False once the object has been deleted from the database; unmanaged objects are always valid. */
    public final boolean isValid() {
        return state != DELETED;
    }

    public boolean isManaged() {
        return state != UNMANAGED;
    }
}
