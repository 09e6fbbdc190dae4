// Stand-in for Realm Java's io.realm.RealmQuery: conditions over the model objects' fields, evaluated in memory.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {
    private enum Kind { STRING, NUMBER, BOOLEAN }

    private final Realm realm;
    private final Class<E> type;
    private final Supplier<List<E>> source;
    /** The conditions, all of which an object must meet. */
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Realm realm, Class<E> type, Supplier<List<E>> source) {
        this.realm = realm;
        this.type = type;
        this.source = source;
    }

    private static boolean isNumber(Class<?> t) {
        return t == int.class || t == long.class || t == short.class || t == byte.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class;
    }

    private Field field(String name, Kind kind) {
        Field f = Store.field(type, name);
        Class<?> t = f.getType();
        boolean ok = kind == Kind.STRING ? t == String.class
                : kind == Kind.NUMBER ? isNumber(t)
                : t == boolean.class || t == Boolean.class;
        if (!ok) throw new IllegalArgumentException("Field '" + name + "': type mismatch (" + t.getSimpleName() + ").");
        return f;
    }

    private RealmQuery<E> add(String name, Kind kind, Predicate<Object> test) {
        Field f = field(name, kind);
        conditions.add(o -> test.test(Store.get(f, o)));
        return this;
    }

    private static boolean text(Object value, String wanted, Case casing, int how) {
        if (value == null || wanted == null) return how == 0 && value == wanted;
        String s = (String) value;
        if (casing == Case.INSENSITIVE) {
            s = s.toLowerCase(Locale.ROOT);
            wanted = wanted.toLowerCase(Locale.ROOT);
        }
        return how == 0 ? s.equals(wanted) : how == 1 ? s.contains(wanted) : s.startsWith(wanted);
    }

    private static long number(Object value) {
        return ((Number) value).longValue();
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return add(fieldName, Kind.STRING, v -> text(v, value, casing, 0));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, Kind.NUMBER, v -> Objects.equals(Store.norm(v), Store.norm(value)));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, Kind.BOOLEAN, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(fieldName, Kind.STRING, v -> !text(v, value, Case.SENSITIVE, 0));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(fieldName, Kind.STRING, v -> text(v, value, casing, 1));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return add(fieldName, Kind.STRING, v -> text(v, value, Case.SENSITIVE, 2));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> wanted = Arrays.asList(values);
        return add(fieldName, Kind.STRING, wanted::contains);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Number) return Long.compare(number(a), number(b));
        return ((Comparable) a).compareTo(b);
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** Nulls come first in ascending order; a later sort orders first, as when the results are sorted again. */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field f = Store.field(type, fieldName);
        int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
        Comparator<E> by = (a, b) -> sign * compare(Store.get(f, a), Store.get(f, b));
        order = order == null ? by : by.thenComparing(order);
        return this;
    }

    private List<E> matches() {
        realm.checkOpen();
        List<E> rows = new ArrayList<>();
        for (E o : source.get()) if (conditions.stream().allMatch(p -> p.test(o))) rows.add(o);
        return rows;
    }

    /**
     * Filters and sorts a fresh list on each call, so later writes never reach the returned
     * results, unlike Realm, whose RealmResults stay live and update as the data changes.
     */
    public RealmResults<E> findAll() {
        List<E> rows = matches();
        if (order != null) rows.sort(order);
        return new RealmResults<>(realm, type, rows);
    }

    /** The first object found, or null. */
    public E findFirst() {
        List<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The largest value of a numeric field among the objects found (a Long), or null when none. */
    public Number max(String fieldName) {
        // Only integer fields pass the type check, so a float or double field throws here, while
        // Realm's max also takes those and returns a Double.
        Field f = field(fieldName, Kind.NUMBER);
        Long max = null;
        for (E o : matches()) {
            Object v = Store.get(f, o);
            if (v != null && (max == null || number(v) > max)) max = number(v);
        }
        return max;
    }
}
