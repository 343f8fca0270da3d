/*
 * Marks position business bills as not passing audit. At the start of the operation's transaction,
 * each bill's id is handed to the bill service, one service call per bill.
 */
package kd.tsc.tspr.opplugin.web.op.position.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.tsc.tspr.business.domain.position.service.PositionBillService;

/**
 * 岗位业务单据标识审核不通过
 */
public class PositionBillAuditNotPassOp extends HRCoreBaseBillOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        DynamicObject[] billDys = evt.getDataEntities();
        for (DynamicObject billDyn : billDys) {
            Long billId = billDyn.getLong("id");
            PositionBillService.getInstance().auditNotPassPositionBill(billId);
        }
    }
}
