/*
 * Rejects position business bills. At the start of the operation's transaction, each bill's id is
 * passed to rejectPositionBill, one call per bill.
 */
package kd.tsc.tspr.opplugin.web.op.position.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.tsc.tspr.business.domain.position.service.PositionBillService;

/**
 * 岗位业务单据标识的 拒绝
 */
public class PositionRejectOp extends HRCoreBaseBillOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] billDys = args.getDataEntities();
        // The operation key is read once and forwarded with every bill id.
        String operationKey = args.getOperationKey();
        for (DynamicObject billDyn : billDys) {
            Long billId = billDyn.getLong("id");
            PositionBillService.getInstance().rejectPositionBill(billId, operationKey);
        }
    }
}
