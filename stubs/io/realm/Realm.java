// Stand-in for Realm Java's io.realm.Realm (native library; cannot load here): one in-memory database shared by every instance.
package io.realm;

import android.content.Context;

import java.io.Closeable;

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
        if (references > 0 && --references == 0 && isInTransaction()) Store.end(this, false);
    }

    boolean isClosed() {
        return references == 0;
    }

    void checkOpen() {
        if (isClosed()) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    void checkWrite() {
        checkOpen();
        if (!isInTransaction()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, () -> Store.all(clazz));
    }

    private boolean isInTransaction() {
        synchronized (Store.LOCK) {
            return Store.writer == this;
        }
    }

    /** Runs the transaction and commits it, or undoes its inserts and deletes and rethrows when it throws; waits while another instance holds the write transaction. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        checkOpen();
        Store.begin(this);
        try {
            transaction.execute(this);
            Store.end(this, true);
        } catch (Throwable e) {
            if (isInTransaction()) Store.end(this, false);
            throw e;
        }
    }

    /** Stores a copy of the object, or copies its fields onto the stored object with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWrite();
        if (object != null && Store.primaryKey(object.getClass()) == null)
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        return Store.put(object, true);
    }

    /** Stores a copy of the object; its primary key must be new. */
    public void insert(RealmModel object) {
        checkWrite();
        Store.put(object, false);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        Store.clear(clazz);
    }

    public void deleteAll() {
        checkWrite();
        Store.clear(null);
    }
}
