/*
 * Restores eliminated application files to the in-process status. The begin step resets the status
 * fields on each validated entity and sets a success message. The end step records a status entry
 * and calls the flow-lock helper for the same entities. After the transaction, an operation record
 * with the RECOVERY type is sent for their ids.
 */
package kd.tsc.tspr.opplugin.web.op.appfile;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.appfile.AppFileFlowLockHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileOpHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileResManagerHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileStatusHelper;
import kd.tsc.tspr.business.domain.appfile.service.AppFileOpRecordService;
import kd.tsc.tspr.common.constants.appfile.AppFileConstants;
import kd.tsc.tspr.opplugin.web.validator.appfile.RecoverAppFileValidator;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;
import kd.tsc.tsrbs.common.enums.OpDefEnum;

public class RecoverAppFileOp extends HRDataBaseOp {

    private static final Log logger = LogFactory.getLog(RecoverAppFileOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // The loaded fields include the ones the begin step overwrites (filestatus, eliminatetime,
        // modifytime, modifier) and the ones the validator and helpers may read.
        List<String> fieldlist = evt.getFieldKeys();
        fieldlist.add("stdrsm.mid");
        fieldlist.add("filestatus");
        fieldlist.add("position.id");
        // 淘汰时间、最后修改时间、最后修改人
        fieldlist.add("eliminatetime");
        fieldlist.add("modifytime");
        fieldlist.add("modifier");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs evt) {
        evt.addValidator(new RecoverAppFileValidator());
    }
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        logger.debug("start recover appfile");
        DynamicObject[] dataEntities = evt.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // Recovery always sets the status to APP_FILE_STATUS_IN. It also clears the
            // elimination time, so a restored file carries no trace of its elimination date.
            dataEntity.set("filestatus", AppFileConstants.APP_FILE_STATUS_IN);
            dataEntity.set("eliminatetime", null);
            dataEntity.set("modifytime", new Date());
            // The modifier is the current request user, and the modify time is the server's
            // current time.
            dataEntity.set("modifier", TSCRequestContext.getUserId());
        }
        if(evt.getDataEntities().length > 0) {
            this.operationResult.setMessage(getRecoverSuccessMsg(evt.getDataEntities()));
        }
    }


    @Override
    public void endOperationTransaction(EndOperationTransactionArgs evt) {
        // The ids are read from the same entities changed in beginOperationTransaction. The status
        // record and the flow-lock recovery therefore cover exactly the files whose status was
        // reset.
        List<Long> appFileIds = Arrays.stream(evt.getDataEntities()).map(dyo -> dyo.getLong("id")).collect(Collectors.toList());
        AppFileStatusHelper.addStatusRecordByRecoverOp(appFileIds);
        // This runs after addStatusRecordByRecoverOp, in the same end-of-transaction step.
        AppFileFlowLockHelper.recoverAppFile(evt.getDataEntities());
    }

    private String getRecoverSuccessMsg(DynamicObject[] appFiles) {
        String name = AppFileOpHelper.getErrorMulTipHead(Arrays.asList(appFiles));
        String tip = ResManager.loadKDString("恢复原状态成功", "RecoverAppFileOp_0", "tsc-tspr-opplugin", new Object[0]);
        return name + tip;
    }
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs evt) {
        // The operation record is built from the same entity ids and is tagged with the recruiter
        // role name. The last argument is passed as null.
        List<Long> appFileIdList = Arrays.stream(evt.getDataEntities()).map(dyo -> dyo.getLong("id")).collect(Collectors.toList());
        AppFileOpRecordService.getInstance().sendOpRecord(AppFileResManagerHelper.getRecRoleName(), OpDefEnum.RECOVERY, appFileIdList, null);
    }
}
