/*
 * Stand-in for ObjectBox's QueryBuilder (objectbox-java): the conditions (all must hold) and the orders that the TV
 * app's queries use. As in ObjectBox 2.x, strings compare ignoring case; a null string matches nothing.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.Comparator;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Unlike ObjectBox, which hands each condition and order to its native query, this builder chains
 * Java predicates and comparators over each stored map of property id to value.
 */
public class QueryBuilder<T> {
    private final Box<T> box;
    private Predicate<Map<Integer, Object>> condition = values -> true;
    private Comparator<Map<Integer, Object>> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        return where(values -> value != null && values.get(property.id) instanceof String
                && value.equalsIgnoreCase((String) values.get(property.id)));
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return where(values -> Long.valueOf(value).equals(values.get(property.id)));
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return equal(property, value ? 1L : 0L);
    }

    public QueryBuilder<T> order(Property<T> property) {
        return orderBy(Comparator.comparing(values -> values.get(property.id), QueryBuilder::compare));
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return orderBy(Comparator.comparing((Map<Integer, Object> values) -> values.get(property.id),
                QueryBuilder::compare).reversed());
    }

    public Query<T> build() {
        return new Query<>(box, condition, order);
    }

    private QueryBuilder<T> where(Predicate<Map<Integer, Object>> next) {
        condition = condition.and(next);
        return this;
    }

    private QueryBuilder<T> orderBy(Comparator<Map<Integer, Object>> next) {
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    /** Nulls first, strings ignoring case, numbers by value. */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String) {
            return String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }
}
