/*
 * Indexes an array of dynamic objects by the value of one property.
 */
package kd.tsc.tsrbs.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 动态对象工具
 */
public class DynamicObjectUtils {

    /**
     * 按属性值建立映射，属性值相同时后者覆盖前者
     */
    public static Map<Object, DynamicObject> dyoArrayToMap(DynamicObject[] dyos, String key) {
        // LinkedHashMap keeps first-appearance order: a repeated value keeps its first position
        // but maps to the later object. A null property value becomes a null key.
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject dyo : dyos) {
            map.put(dyo.get(key), dyo);
        }
        return map;
    }
}
