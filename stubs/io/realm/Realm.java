// Stand-in for Realm Java's io.realm.Realm (native library; cannot load here): one in-memory database shared by every instance.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Realm implements Closeable {
    private static boolean initialized;
    /** As in Realm, each thread gets one instance, counted by getDefaultInstance() and close(). */
    private static final ThreadLocal<Realm> INSTANCES = new ThreadLocal<>();
    private int references;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        initialized = true;
    }

    public static Realm getDefaultInstance() {
        synchronized (Realm.class) {
            if (!initialized) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = INSTANCES.get();
        if (realm == null || realm.isClosed()) {
            realm = new Realm();
            INSTANCES.set(realm);
        }
        realm.references++;
        return realm;
    }

    /** Closes one reference; the last one also cancels an open write transaction. */
    @Override
    public void close() {
        if (references > 0 && --references == 0 && isInTransaction()) cancelTransaction();
    }

    public boolean isClosed() {
        return references == 0;
    }

    private void checkOpen() {
        if (isClosed()) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkWrite() {
        checkOpen();
        if (!isInTransaction()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, () -> Store.all(clazz));
    }

    /** Waits while another instance holds the write transaction. */
    public void beginTransaction() {
        checkOpen();
        Store.begin(this);
    }

    public void commitTransaction() {
        checkOpen();
        Store.end(this, true);
    }

    /** Undoes the inserts and deletes of the transaction. */
    public void cancelTransaction() {
        Store.end(this, false);
    }

    public boolean isInTransaction() {
        synchronized (Store.LOCK) {
            return Store.writer == this;
        }
    }

    /** Runs the transaction and commits it, or cancels it and rethrows when it throws. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    /** Stores a copy of the object and returns the stored one; its primary key must be new. */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkWrite();
        return Store.put(object, false);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        checkWrite();
        List<E> stored = new ArrayList<>();
        for (E o : objects) stored.add(Store.put(o, false));
        return stored;
    }

    /** Stores a copy of the object, or copies its fields onto the stored object with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWrite();
        checkPrimaryKey(object);
        return Store.put(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkWrite();
        List<E> stored = new ArrayList<>();
        for (E o : objects) {
            checkPrimaryKey(o);
            stored.add(Store.put(o, true));
        }
        return stored;
    }

    private static void checkPrimaryKey(RealmModel object) {
        if (object != null && Store.primaryKey(object.getClass()) == null)
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
    }

    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        checkWrite();
        for (RealmModel o : objects) Store.put(o, false);
    }

    public void insertOrUpdate(RealmModel object) {
        copyToRealmOrUpdate(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkWrite();
        for (RealmModel o : objects) {
            checkPrimaryKey(o);
            Store.put(o, true);
        }
    }

    /** A new stored object of a class without primary key. */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkWrite();
        if (Store.primaryKey(clazz) != null)
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        return Store.put(Store.newInstance(clazz), false);
    }

    /** A new stored object with the given primary key value. */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkWrite();
        Field pk = Store.primaryKey(clazz);
        if (pk == null) throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has no primary key defined.");
        E object = Store.newInstance(clazz);
        Class<?> t = pk.getType();
        Object value = primaryKeyValue;
        if (value instanceof Number) {
            Number n = (Number) value;
            value = t == int.class || t == Integer.class ? (Object) n.intValue() : t == long.class || t == Long.class ? (Object) n.longValue() : value;
        }
        Store.set(pk, object, value);
        return Store.put(object, false);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        Store.clear(clazz);
    }

    public void deleteAll() {
        checkWrite();
        Store.clear(null);
    }

    /** An unmanaged copy of a stored object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        if (!Store.isManaged(realmObject)) throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        return Store.copy(realmObject, (E) Store.newInstance(realmObject.getClass()));
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E o : realmObjects) copies.add(copyFromRealm(o));
        return copies;
    }
}
