/*
 * Handles the interview evaluation save operation. At transaction start the first entity is
 * stamped with code A; after the transaction, only its custom evaluation option data is saved.
 * Unlike IntvEvlBillOp, it updates no statuses, tasks or to-dos and sends no message.
 */
package kd.tsc.tspr.opplugin.web.op.intv;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.intv.service.IntvEvlHelper;

public class IntvEvlSaveBillOp extends HRDataBaseOp {
    private static final Log logger = LogFactory.getLog(IntvEvlSaveBillOp.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        logger.info("IntvEvlSaveBillOp.beginOperationTransaction.start");
        DynamicObject[] dataEntities = evt.getDataEntities();
        IntvEvlHelper.getInstance().setObjValue(dataEntities[0], "A");
        logger.info("IntvEvlSaveBillOp.beginOperationTransaction.end");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs evt) {
        logger.info("IntvEvlSaveBillOp.endOperationTransaction.start");
        DynamicObject[] dataEntities = evt.getDataEntities();

        // Read from the operation option, as in IntvEvlBillOp, and saved with code A instead of B.
        String customlabeldata = getOption().getVariableValue("customlabeldata");

        //保存自定义评价选项的数据
        IntvEvlHelper.getInstance().saveIntvevlans(dataEntities[0], "A", customlabeldata);
        logger.info("IntvEvlSaveBillOp.endOperationTransaction.start");
    }
}
