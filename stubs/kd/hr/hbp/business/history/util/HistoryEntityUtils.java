// Stand-in of the host platform: reads the id of a reference field.
package kd.hr.hbp.business.history.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HistoryEntityUtils {

    /** The id of the referenced row, 0 when the field is empty. */
    public static Long getDynamicObjectFieldId(DynamicObject dataEntity, String field) {
        return dataEntity.getLong(field);
    }
}
