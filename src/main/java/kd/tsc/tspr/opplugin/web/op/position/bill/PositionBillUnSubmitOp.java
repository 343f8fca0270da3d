/*
 * Withdraws submitted position business bills, per the class comment. Each bill's id is passed to
 * unSubmitedPositionBill at the start of the operation's transaction, one service call per bill.
 */
package kd.tsc.tspr.opplugin.web.op.position.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.tsc.tspr.business.domain.position.service.PositionBillService;

/**
 * 岗位业务单据撤销操作
 */
public class PositionBillUnSubmitOp extends HRCoreBaseBillOp {

    private static final Log logger = LogFactory.getLog(PositionBillUnSubmitOp.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        DynamicObject[] billDys = evt.getDataEntities();
        for (DynamicObject billDyn : billDys) {
            // Only the id is taken from each entity before the service call.
            Long billId = billDyn.getLong("id");
            PositionBillService.getInstance().unSubmitedPositionBill(billId);
        }
    }
}
