/*
 * Calls the position-manage save service at the start of the operation's transaction, but only
 * when the operation key is exactly "save"; any other key bound to this plugin does nothing.
 */
package kd.tsc.tspr.opplugin.web.op.position;

import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.position.service.PositionManageService;

public class PositionManageSaveOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        String operationKey = evt.getOperationKey();
        if (HRStringUtils.equals("save", operationKey)) {
            //保存
            PositionManageService.getInstance().savePositionManage(evt.getDataEntities());
        }
    }

}
