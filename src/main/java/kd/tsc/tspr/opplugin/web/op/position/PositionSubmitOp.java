/*
 * Handles position submit: PositionValidator is registered to check the positions, and after the
 * operation's transaction work the whole batch goes to afterSubmitPositionBatch.
 */
package kd.tsc.tspr.opplugin.web.op.position;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.position.service.PositionOperateService;
import kd.tsc.tspr.opplugin.web.validator.position.PositionValidator;

/**
 * 岗位档案业务标识===提交
 */
public class PositionSubmitOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs event) {
        event.addValidator(new PositionValidator());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs event) {
        // 获取岗位对象
        DynamicObject[] dataEntities = event.getDataEntities();
        // All entities are passed in one call rather than one call per position.
        PositionOperateService.getInstance().afterSubmitPositionBatch(dataEntities);
    }
}
