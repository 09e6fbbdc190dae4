// Stand-in for Realm Java's native storage: one in-memory database for the whole process, read by reflection.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final Object LOCK = new Object();
    /** Rows of each model class, keyed by primary key value (numbers as Long), or by the object itself when there is none. */
    private static final Map<Class<?>, LinkedHashMap<Object, RealmModel>> TABLES = new HashMap<>();
    /** Tables as they were before the open write transaction changed them, to undo a transaction that is not committed. */
    private static Map<Class<?>, LinkedHashMap<Object, RealmModel>> backup;
    static Realm writer;
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();
    private static final Map<Class<?>, Field> KEYS = new HashMap<>();

    private Store() {
    }

    /** Persisted fields of a model class: its own and its superclasses' below RealmObject, except static and transient ones. */
    static Map<String, Field> fields(Class<?> type) {
        synchronized (FIELDS) {
            Map<String, Field> fields = FIELDS.get(type);
            if (fields == null) {
                fields = new LinkedHashMap<>();
                for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || fields.containsKey(f.getName())) continue;
                        f.setAccessible(true);
                        fields.put(f.getName(), f);
                        if (f.isAnnotationPresent(PrimaryKey.class)) KEYS.put(type, f);
                    }
                }
                FIELDS.put(type, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> type, String name) {
        Field f = fields(type).get(name);
        if (f == null) throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + type.getSimpleName());
        return f;
    }

    static Field primaryKey(Class<?> type) {
        fields(type);
        synchronized (FIELDS) {
            return KEYS.get(type);
        }
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Numbers compare by value whatever their boxed type. */
    static Object norm(Object value) {
        return value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }

    @SuppressWarnings("unchecked")
    static <E> E newInstance(Class<E> type) {
        try {
            Constructor<E> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + type.getName(), e);
        }
    }

    static <E> E copy(E from, E to) {
        for (Field f : fields(from.getClass()).values()) set(f, to, get(f, from));
        return to;
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> all(Class<E> type) {
        synchronized (LOCK) {
            LinkedHashMap<Object, RealmModel> table = TABLES.get(type);
            return table == null ? new ArrayList<>() : new ArrayList<>((java.util.Collection<E>) table.values());
        }
    }

    private static LinkedHashMap<Object, RealmModel> writable(Class<?> type) {
        LinkedHashMap<Object, RealmModel> table = TABLES.computeIfAbsent(type, k -> new LinkedHashMap<>());
        if (backup != null && !backup.containsKey(type)) backup.put(type, new LinkedHashMap<>(table));
        return table;
    }

    /** Stores a copy of the object, or with update copies its fields onto the stored row of the same primary key; returns the stored object. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E put(E object, boolean update) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        Class<E> type = (Class<E>) object.getClass();
        Field pk = primaryKey(type);
        synchronized (LOCK) {
            LinkedHashMap<Object, RealmModel> table = writable(type);
            Object key = pk == null ? object : norm(get(pk, object));
            RealmModel old = table.get(key);
            if (old == object) return object;
            if (old != null) {
                if (!update) throw new IllegalArgumentException("Primary key value already exists: " + key + " ('" + type.getSimpleName() + "')");
                return (E) copy(object, old);
            }
            E row = copy(object, newInstance(type));
            table.put(pk == null ? row : key, row);
            return row;
        }
    }

    /** Removes the stored object; false when it is not (or no longer) stored. */
    static boolean delete(RealmModel object) {
        synchronized (LOCK) {
            Field pk = primaryKey(object.getClass());
            LinkedHashMap<Object, RealmModel> table = writable(object.getClass());
            Object key = pk == null ? object : norm(get(pk, object));
            if (table.get(key) != object) return false;
            table.remove(key);
            return true;
        }
    }

    /** Empties the given classes' tables, or every table when type is null. */
    static void clear(Class<?> type) {
        synchronized (LOCK) {
            for (Class<?> c : new ArrayList<>(TABLES.keySet())) {
                if (type != null && c != type) continue;
                writable(c).clear();
            }
        }
    }

    static void begin(Realm realm) {
        synchronized (LOCK) {
            if (writer == realm) throw new IllegalStateException("The Realm is already in a write transaction.");
            while (writer != null) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
            writer = realm;
            backup = new HashMap<>();
        }
    }

    /** Ends the write transaction of realm; without commit the touched tables go back to how they were (field edits on stored objects stay). */
    static void end(Realm realm, boolean commit) {
        synchronized (LOCK) {
            if (writer != realm) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            if (!commit) TABLES.putAll(backup);
            backup = null;
            writer = null;
            LOCK.notifyAll();
        }
    }
}
