// Stand-in of the host platform: the in-memory store that takes the database's place for a whole run.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class DataStore {

    private static Map<String, List<DynamicObject>> tables = new LinkedHashMap<>();
    private static long lastId;

    /** The stored rows of an entity (live, not copies). */
    public static List<DynamicObject> rows(String entityName) {
        return tables.computeIfAbsent(entityName, key -> new ArrayList<>());
    }

    public static Map<String, List<DynamicObject>> tables() {
        return tables;
    }

    /** A fresh id, unique over the whole store. */
    public static long nextId() {
        return ++lastId;
    }

    /** Adds a loaded row, keeping new ids above every id loaded so far. */
    public static void load(String entityName, DynamicObject row) {
        lastId = Math.max(lastId, row.getLong("id"));
        rows(entityName).add(row);
    }

    public static void clear() {
        tables = new LinkedHashMap<>();
        lastId = 0;
    }

    /** A deep copy of the store, to be given back to restore() when a transaction rolls back. */
    public static Map<String, List<DynamicObject>> snapshot() {
        Map<String, List<DynamicObject>> copy = new LinkedHashMap<>();
        tables.forEach((name, rows) -> {
            List<DynamicObject> copied = new ArrayList<>();
            rows.forEach(row -> copied.add(row.copy()));
            copy.put(name, copied);
        });
        return copy;
    }

    public static void restore(Map<String, List<DynamicObject>> snapshot) {
        tables = snapshot;
    }
}
