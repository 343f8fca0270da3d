/*
 * Saves position records: at the start of the transaction it logs the first entity and passes all
 * entities to savePosition. Afterwards it copies attachments from a source record when the caller
 * passed a "copyid" variable.
 */
package kd.tsc.tspr.opplugin.web.op.position;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.position.service.PositionHelper;
import kd.tsc.tspr.business.domain.position.service.PositionOperateService;

/**
 * 岗位档案业务标识---保存
 */
public class PositionSaveOp extends HRDataBaseOp {

    private static final Log logger = LogFactory.getLog(PositionSaveOp.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        // Indexing element 0 requires at least one entity; only the first is logged, even for a
        // batch.
        logger.info("PositionSaveOp.beginOperationTransaction.position:{}", evt.getDataEntities()[0]);
        PositionOperateService.getInstance().savePosition(evt.getDataEntities());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs evt) {
        DynamicObject[] dynamicObjects = evt.getDataEntities();
        for (DynamicObject dynamicObject : dynamicObjects) {
            OperateOption option = getOption();
            // After the first match the variable is removed, so only the first entity in the batch
            // receives the copied attachments.
            if (option.containsVariable("copyid")) {
                String copyPkId = option.getVariableValue("copyid");
                Long pkId = dynamicObject.getLong("id");
                PositionHelper.setAttachment(Long.parseLong(copyPkId), pkId);
                option.removeVariable("copyid");
            }
        }
    }
}
