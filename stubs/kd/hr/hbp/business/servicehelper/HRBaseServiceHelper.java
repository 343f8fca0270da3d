// Stand-in of the host platform: data access to one entity over the in-memory store (no SQL, no database).
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * Loads and queries return copies; the field list of a query is not needed by the store, which
 * always gives the whole row.
 */
public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return find(filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", pks)});
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne(null, new QFilter[]{filter});
    }

    public DynamicObject loadSingle(Object pk) {
        return loadDynamicObject(new QFilter("id", "=", pk));
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return loadDynamicObjectArray(filters);
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return loadSingle(pk);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        List<DynamicObject> rows = find(filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(find(filters));
        return collection;
    }

    public boolean isExists(QFilter filter) {
        return !find(new QFilter[]{filter}).isEmpty();
    }

    public int count(QFilter[] filters) {
        return find(filters).size();
    }

    /** Inserts or replaces the row; a new row (id 0) gets a fresh id, set on the given object too. */
    public Object save(DynamicObject dataEntity) {
        if (dataEntity.getLong("id") == 0L) {
            dataEntity.getValues().put("id", DataStore.nextId());
        }
        long id = dataEntity.getLong("id");
        List<DynamicObject> rows = DataStore.rows(entityName);
        DynamicObject stored = dataEntity.copy();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getLong("id") == id) {
                rows.set(i, stored);
                return id;
            }
        }
        rows.add(stored);
        return id;
    }

    public Object[] save(DynamicObject[] dataEntities) {
        return Arrays.stream(dataEntities).map(this::save).toArray();
    }

    /** Merges the properties present on each given object into its stored row. */
    public void update(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            updateOne(dataEntity);
        }
    }

    public void updateOne(DynamicObject dataEntity) {
        long id = dataEntity.getLong("id");
        DynamicObject copy = dataEntity.copy();
        DataStore.rows(entityName).stream().filter(row -> row.getLong("id") == id)
                .forEach(row -> row.getValues().putAll(copy.getValues()));
    }

    public void deleteByFilter(QFilter[] filters) {
        DataStore.rows(entityName).removeIf(row -> QFilter.testAll(filters, row));
    }

    public void delete(Object[] pks) {
        Set<Long> ids = Arrays.stream(pks).map(pk -> ((Number) pk).longValue()).collect(Collectors.toSet());
        DataStore.rows(entityName).removeIf(row -> ids.contains(row.getLong("id")));
    }

    public void delete(Collection<?> pks) {
        delete(pks.toArray());
    }

    private List<DynamicObject> find(QFilter[] filters) {
        return DataStore.rows(entityName).stream().filter(row -> QFilter.testAll(filters, row))
                .map(DynamicObject::copy).collect(Collectors.toList());
    }
}
