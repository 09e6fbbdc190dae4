// Stand-in for Realm Java's io.realm.RealmQuery: conditions over the model objects' fields, evaluated in memory.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class RealmQuery<E> {
    private enum Kind { STRING, NUMBER, BOOLEAN, OBJECT }

    /** A group is an OR of AND-lists: "a, or(), b, c" means a || (b && c), as in Realm. */
    private static final class Group {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
            alternatives.add(new ArrayList<>());
        }

        boolean test(Object o) {
            for (List<Predicate<Object>> all : alternatives) {
                boolean ok = true;
                for (Predicate<Object> p : all) {
                    if (!p.test(o)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) return true;
            }
            return false;
        }
    }

    private final Realm realm;
    private final Class<E> type;
    private final Supplier<List<E>> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<UnaryOperator<List<E>>> steps = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(Realm realm, Class<E> type, Supplier<List<E>> source) {
        this.realm = realm;
        this.type = type;
        this.source = source;
        groups.push(new Group(false));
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
                : kind == Kind.BOOLEAN ? t == boolean.class || t == Boolean.class
                : !t.isPrimitive();
        if (!ok) throw new IllegalArgumentException("Field '" + name + "': type mismatch (" + t.getSimpleName() + ").");
        return f;
    }

    private RealmQuery<E> add(String name, Kind kind, Predicate<Object> test) {
        Field f = field(name, kind);
        Predicate<Object> p = o -> test.test(Store.get(f, o));
        if (negateNext) p = p.negate();
        negateNext = false;
        List<List<Predicate<Object>>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(p);
        return this;
    }

    private static boolean same(Object value, Object wanted) {
        return Objects.equals(Store.norm(value), Store.norm(wanted));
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
        return add(fieldName, Kind.NUMBER, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, Kind.NUMBER, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, Kind.BOOLEAN, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        return add(fieldName, Kind.STRING, v -> !text(v, value, casing, 0));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, Kind.NUMBER, v -> !same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return add(fieldName, Kind.NUMBER, v -> !same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return add(fieldName, Kind.BOOLEAN, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(fieldName, Kind.STRING, v -> text(v, value, casing, 1));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return add(fieldName, Kind.STRING, v -> text(v, value, casing, 2));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> wanted = Arrays.asList(values);
        return add(fieldName, Kind.STRING, wanted::contains);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return add(fieldName, Kind.NUMBER, v -> {
            for (Integer w : values) if (same(v, w)) return true;
            return false;
        });
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, Kind.OBJECT, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, Kind.OBJECT, Objects::nonNull);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return add(fieldName, Kind.NUMBER, v -> v != null && number(v) > value);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return greaterThan(fieldName, (long) value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return add(fieldName, Kind.NUMBER, v -> v != null && number(v) >= value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return greaterThanOrEqualTo(fieldName, (long) value);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, Kind.NUMBER, v -> v != null && number(v) < value);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return lessThan(fieldName, (long) value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return add(fieldName, Kind.NUMBER, v -> v != null && number(v) <= value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return lessThanOrEqualTo(fieldName, (long) value);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return add(fieldName, Kind.NUMBER, v -> v != null && number(v) >= from && number(v) <= to);
    }

    public RealmQuery<E> between(String fieldName, int from, int to) {
        return between(fieldName, (long) from, (long) to);
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    /** Negates the next condition or group. */
    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(negateNext));
        negateNext = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("endGroup() without a matching beginGroup().");
        Group g = groups.pop();
        Predicate<Object> p = g.negated ? o -> !g.test(o) : g::test;
        List<List<Predicate<Object>>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(p);
        return this;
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

    /** Nulls come first in ascending order. */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field f = Store.field(type, fieldName);
        int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
        steps.add(rows -> {
            rows.sort((a, b) -> sign * compare(Store.get(f, a), Store.get(f, b)));
            return rows;
        });
        return this;
    }

    /** Keeps the first object of each value of the field. */
    public RealmQuery<E> distinct(String fieldName) {
        Field f = Store.field(type, fieldName);
        steps.add(rows -> {
            Set<Object> seen = new HashSet<>();
            rows.removeIf(o -> !seen.add(Store.norm(Store.get(f, o))));
            return rows;
        });
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        steps.add(rows -> rows.size() > limit ? new ArrayList<>(rows.subList(0, (int) limit)) : rows);
        return this;
    }

    private List<E> matches() {
        if (realm != null && realm.isClosed()) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        Group root = groups.peekLast();
        List<E> rows = new ArrayList<>();
        for (E o : source.get()) if (root.test(o)) rows.add(o);
        return rows;
    }

    public RealmResults<E> findAll() {
        List<E> rows = matches();
        for (UnaryOperator<List<E>> step : steps) rows = step.apply(rows);
        return new RealmResults<>(realm, type, rows);
    }

    /** The first object found, or null. */
    public E findFirst() {
        List<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return matches().size();
    }

    /** The largest value of a numeric field among the objects found (a Long), or null when none. */
    public Number max(String fieldName) {
        Field f = field(fieldName, Kind.NUMBER);
        Long max = null;
        for (E o : matches()) {
            Object v = Store.get(f, o);
            if (v != null && (max == null || number(v) > max)) max = number(v);
        }
        return max;
    }
}
