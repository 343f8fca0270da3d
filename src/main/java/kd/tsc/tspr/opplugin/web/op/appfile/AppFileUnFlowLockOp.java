/*
 * Unlocks application files. After AppFileUnFlowLockValidator has run, the transaction gathers
 * each entity's standard resume id and passes the whole list, with the UNLOCK status, to
 * AppFileFlowLockHelper.unLockAppFile in one call. It then sends one UNLOCK operation record for
 * the application file ids. Locking goes entity by entity, while unlocking works on resume ids in
 * a batch.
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
import kd.tsc.tspr.common.constants.appfile.AppFileFlowLockStatusEnum;
import kd.tsc.tspr.opplugin.web.validator.appfile.AppFileUnFlowLockValidator;
import kd.tsc.tsrbs.common.enums.OpDefEnum;

public class AppFileUnFlowLockOp extends HRDataBaseOp {
    private static final Log logger = LogFactory.getLog(AppFileUnFlowLockOp.class);


    public void onPreparePropertys(PreparePropertysEventArgs args) {
        args.getFieldKeys().add("stdrsm");
        args.getFieldKeys().add("filestatus");
        args.getFieldKeys().add("name");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new AppFileUnFlowLockValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();

        // Reads stdrsm.id, which is available because stdrsm is among the loaded fields above;
        // files that share a resume put duplicate ids in this list.
        List<Long> stdRsmIdList = Arrays.stream(dataEntities).map(dyo -> dyo.getLong("stdrsm.id")).collect(Collectors.toList());

        AppFileFlowLockHelper.unLockAppFile(stdRsmIdList, AppFileFlowLockStatusEnum.UNLOCK.getStatus());
        // The operation record gets application file ids, not resume ids, one per entity in the
        // original order.
        List<Long> appFileIdList = Arrays.stream(args.getDataEntities()).map(dyo -> dyo.getLong("id")).collect(Collectors.toList());
        AppFileOpRecordService.getInstance().sendOpRecord(AppFileResManagerHelper.getRecRoleName(), OpDefEnum.UNLOCK, appFileIdList, null);
    }
}
