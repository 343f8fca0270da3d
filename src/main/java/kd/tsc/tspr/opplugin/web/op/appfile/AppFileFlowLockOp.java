/*
 * Locks application files. It asks for stdrsm, filestatus and name to be loaded on the entities
 * and registers two lock validators. In the transaction it calls AppFileFlowLockHelper.lockAppFile
 * on each entity in turn, then sends one LOCK operation record for the ids of all entities under
 * the role name from AppFileResManagerHelper. Neither onAddValidators nor
 * beginOperationTransaction calls its base class method.
 */
package kd.tsc.tspr.opplugin.web.op.appfile;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.appfile.AppFileFlowLockHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileResManagerHelper;
import kd.tsc.tspr.business.domain.appfile.service.AppFileOpRecordService;
import kd.tsc.tspr.opplugin.web.validator.appfile.AppFileFlowLockValidator;
import kd.tsc.tspr.opplugin.web.validator.appfile.AppFileLockValidator;
import kd.tsc.tsrbs.common.enums.OpDefEnum;

/**
 * 申请件锁定操作
 */
public class AppFileFlowLockOp extends HRDataBaseOp {
    private static final Log logger = LogFactory.getLog(AppFileFlowLockOp.class);


    /**
     * Field keys added here are loaded onto the entities passed to the validators and to the
     * transaction; a field not listed may be absent from them.
     */
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        evt.getFieldKeys().add("stdrsm");
        evt.getFieldKeys().add("filestatus");
        evt.getFieldKeys().add("name");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs evt) {
        // Validators are added in this order: flow lock check first, then lock check.
        evt.addValidator(new AppFileFlowLockValidator());
        evt.addValidator(new AppFileLockValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        DynamicObject[] dataEntities = evt.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            AppFileFlowLockHelper.lockAppFile(dataEntity);
        }

        // Ids are read from the same entities that were just locked, in the same order, and the
        // last argument to sendOpRecord is null.
        List<Long> appFileIdList = Arrays.stream(evt.getDataEntities()).map(dyo -> dyo.getLong("id")).collect(Collectors.toList());
        AppFileOpRecordService.getInstance().sendOpRecord(AppFileResManagerHelper.getRecRoleName(), OpDefEnum.LOCK, appFileIdList, null);
    }
}
