/*
 * Enabling an advert goes one of two ways. If audit is required, a new draft approval bill is
 * built and collected into the caller's list; otherwise the advert is marked published directly.
 * Collected bills are later submitted together, which saves them and starts the bound workflow for
 * them.
 */
package kd.tsc.tspr.business.domain.advertising.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 广告启用公共处理：生成审批单或直接发布
 */
public class AdvertTplExCommonHelper {

    private static final String APPROVAL_ENTITY = "tspr_advertapproval";

    /**
     * 需审批时为广告生成暂存的审批单并加入 bills，否则直接发布广告
     */
    public static void activeOldAdvertBill(DynamicObject advert, List<DynamicObject> bills, Boolean needAudit) {
        // Boolean.TRUE.equals treats a null needAudit as false, so in that case the advert is
        // published directly.
        if (Boolean.TRUE.equals(needAudit)) {
            DynamicObject bill = new HRBaseServiceHelper(APPROVAL_ENTITY).generateEmptyDynamicObject();
            // The bill number is GGSP, then the current time as fourteen digits down to the
            // second, then the advert's primary key.
            bill.set("billno", "GGSP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + advert.getPkValue());
            bill.set("billstatus", "A");
            bill.set("advert", advert.getPkValue());
            bills.add(bill);
        } else {
            // Only the advert in memory changes here; saving it is left to the caller.
            advert.set("status", "S");
        }
    }

    /**
     * 提交审批单（审批中）并启动审批流
     */
    public static void touchOffWorkFlows(List<DynamicObject> bills) {
        // Every bill moves to status B before the save, and the ids are read only after the save
        // has run.
        bills.forEach(bill -> bill.set("billstatus", "B"));
        new HRBaseServiceHelper(APPROVAL_ENTITY).save(bills.toArray(new DynamicObject[0]));
        List<Long> billIds = bills.stream().map(bill -> bill.getLong("id")).collect(Collectors.toList());
        WorkflowServiceHelper.startProcess(APPROVAL_ENTITY, billIds);
    }
}
