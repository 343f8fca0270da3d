/*
 * Exposes the shared soft-delete helpers of ExamDomainService for the tspr_examwritten entity.
 */
package kd.tsc.tspr.business.domain.exam.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 笔试操作服务
 */
public class ExamWrittenOpService {

    /**
     * 笔试id -> 是否已逻辑删除
     */
    public static Map<Long, Boolean> verifyIsDeleteData(List<Long> pkIds) {
        return ExamDomainService.isDeleteMap("tspr_examwritten", pkIds);
    }

    /**
     * 加载笔试并标记为已删除（未保存）
     */
    public static DynamicObject[] changeToDelete(List<Long> pkIds) {
        // Nothing is saved here. Callers must persist the returned objects for the deletion to
        // take effect.
        return ExamDomainService.markDeleted("tspr_examwritten", pkIds);
    }
}
