package kd.tsc.tspr.business.domain.exam.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 笔试操作服务
 */
public class ExamWrittenOpService {

    /**
     * 笔试id -> 是否已逻辑删除
     */
    public static Map<Long, Boolean> verifyIsDeleteData(List<Long> pkIds) {
        Map<Long, Boolean> result = new HashMap<>(pkIds.size());
        for (DynamicObject written : new HRBaseServiceHelper("tspr_examwritten").loadDynamicObjectArray(pkIds.toArray())) {
            result.put(written.getLong("id"), written.getBoolean("isdelete"));
        }
        return result;
    }

    /**
     * 加载笔试并标记为已删除（未保存）
     */
    public static DynamicObject[] changeToDelete(List<Long> pkIds) {
        DynamicObject[] writtens = new HRBaseServiceHelper("tspr_examwritten").loadDynamicObjectArray(pkIds.toArray());
        for (DynamicObject written : writtens) {
            written.set("isdelete", Boolean.TRUE);
        }
        return writtens;
    }
}
