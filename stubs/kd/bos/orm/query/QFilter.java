// Stand-in of the host platform: a query condition, evaluated on the rows of the in-memory store.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A filter is its own condition followed by its and/or parts in order, each part taken as a unit:
 * a.and(b).or(c) is ((a and b) or c).
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> parts = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        parts.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        parts.add(new Object[]{"or", filter});
        return this;
    }

    public boolean test(DynamicObject row) {
        boolean result = testOwn(row);
        for (Object[] part : parts) {
            boolean partResult = ((QFilter) part[1]).test(row);
            result = "and".equals(part[0]) ? result && partResult : result || partResult;
        }
        return result;
    }

    /** True when the row matches every filter; null or empty matches all. */
    public static boolean testAll(QFilter[] filters, DynamicObject row) {
        return filters == null || Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(row));
    }

    private boolean testOwn(DynamicObject row) {
        Object actual = row.get(property);
        switch (cp) {
            case "=":
                return same(actual, value);
            case "!=":
                return !same(actual, value);
            case "in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                return values.stream().anyMatch(v -> same(actual, v));
            case "is not null":
                return actual != null && !"".equals(actual);
            default:
                // Any compare type other than these four throws here, while the platform's QFilter
                // also accepts others such as >, <, >= and like.
                throw new IllegalArgumentException("unknown compare type: " + cp);
        }
    }

    private static Object normalize(Object value) {
        Object plain = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
        if (plain instanceof Number) {
            return new BigDecimal(plain.toString());
        }
        return plain;
    }

    private static boolean same(Object actual, Object expected) {
        Object a = normalize(actual);
        Object b = normalize(expected);
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        if (a instanceof BigDecimal && b instanceof String || a instanceof String && b instanceof BigDecimal) {
            return a.toString().equals(b.toString());
        }
        return Objects.equals(a, b);
    }
}
