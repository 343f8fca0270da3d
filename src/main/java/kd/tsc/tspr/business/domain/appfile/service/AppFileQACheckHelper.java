/*
 * Completes the workflow tasks of the given bills.
 */
package kd.tsc.tspr.business.domain.appfile.service;

import java.util.List;

import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

/**
 * 质检单
 */
public class AppFileQACheckHelper {

    /**
     * 完成单据的审批流任务
     */
    public static void completeTask(List<Long> billIds, String entityNumber) {
        // The platform call takes the entity number first and the id list second, the reverse of
        // this method's parameter order.
        WorkflowServiceHelper.completeTasks(entityNumber, billIds);
    }
}
