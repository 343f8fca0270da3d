// Stand-in of the host platform: a data entity as a property bag (not the platform's own code).
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final DataEntityState state = new DataEntityState();

    public DynamicObject() {
        this(null);
    }

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    /** The stored properties, in the order they were set. */
    public Map<String, Object> getValues() {
        return values;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public Object getPkValue() {
        return getLong("id");
    }

    /**
     * Follows a dotted path through references; "x_id" is the id of reference x. A number where a
     * reference is expected stands for the referenced row's id.
     */
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (!values.containsKey(path) && path.endsWith("_id")) {
                return idOf(values.get(path.substring(0, path.length() - 3)));
            }
            return values.get(path);
        }
        DynamicObject ref = asReference(values.get(path.substring(0, dot)));
        return ref == null ? null : ref.get(path.substring(dot + 1));
    }

    public void set(String name, Object value) {
        values.put(name, value);
        state.setChanged(true);
    }

    public String getString(String path) {
        Object value = get(path);
        if (value == null) {
            return null;
        }
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        return value.toString();
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            return new BigDecimal((String) value).longValue();
        }
        return 0L;
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue() != 0;
        }
        return value instanceof String && ("true".equals(value) || "1".equals(value));
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    public DynamicObject getDynamicObject(String path) {
        return asReference(get(path));
    }

    /** A missing multi-valued field is created empty, so that rows added to it are kept. */
    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        Object value = get(path);
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        DynamicObjectCollection collection = new DynamicObjectCollection();
        if (path.indexOf('.') < 0) {
            values.put(path, collection);
        }
        return collection;
    }

    /** A deep copy whose state is unchanged. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(entityName);
        values.forEach((key, value) -> copy.values.put(key, copyValue(value)));
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).copy();
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection collection = new DynamicObjectCollection();
            ((DynamicObjectCollection) value).forEach(row -> collection.add(row.copy()));
            return collection;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    private static Object idOf(Object reference) {
        return reference instanceof DynamicObject ? ((DynamicObject) reference).getPkValue() : reference;
    }

    private static DynamicObject asReference(Object value) {
        if (value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        if (value instanceof Number) {
            DynamicObject ref = new DynamicObject();
            ref.values.put("id", ((Number) value).longValue());
            return ref;
        }
        return null;
    }

    @Override
    public String toString() {
        return entityName + values;
    }
}
