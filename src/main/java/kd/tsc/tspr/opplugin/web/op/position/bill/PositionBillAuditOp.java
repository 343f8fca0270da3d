/*
 * Audits position business bills by passing each bill's id to auditPositionBill at the start of
 * the operation's transaction, one call per bill.
 */
package kd.tsc.tspr.opplugin.web.op.position.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.tsc.tspr.business.domain.position.service.PositionBillService;

/**
 * 岗位业务单据标识审核
 */
public class PositionBillAuditOp extends HRCoreBaseBillOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        DynamicObject[] billDys = evt.getDataEntities();
        for (DynamicObject billDyn : billDys) {
            // Only the id is read from each entity; no other field of the in-memory bill reaches
            // the service.
            Long billId = billDyn.getLong("id");
            PositionBillService.getInstance().auditPositionBill(billId);
        }
    }
}
