/*
 * Moves application files to a target recruitment stage and status. onAddValidators reads the
 * stage, status and reason ids from the operation variables into fields, and the transaction and
 * the result message then use those fields, so the code relies on onAddValidators running first.
 * The transaction saves the stage trace and updates the files, binds files to resumes, builds the
 * result message, initialises offers for an offer stage, updates the latest stage and status of
 * each standard resume, and adds reward details. After the transaction it sends one change-status
 * operation record.
 */
package kd.tsc.tspr.opplugin.web.op.appfile;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.appfile.AppFileDataHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileOpHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileResManagerHelper;
import kd.tsc.tspr.business.domain.appfile.ChangeStageStatusHelper;
import kd.tsc.tspr.business.domain.appfile.service.AppFileOfferHelper;
import kd.tsc.tspr.business.domain.appfile.service.AppFileOpRecordService;
import kd.tsc.tspr.business.domain.appfile.service.AppFileStdRsmHelper;
import kd.tsc.tspr.business.domain.intreco.service.RewardRuleService;
import kd.tsc.tspr.opplugin.web.validator.appfile.ChangeStageStatusValidator;
import kd.tsc.tsrbs.common.enums.OpDefEnum;

public class ChangeStageStatusOp extends HRDataBaseOp {
    private static final Log LOG = LogFactory.getLog(ChangeStageStatusOp.class);

    /**
     * Target ids parsed from the operation options, with 0 when an option is empty; this instance
     * state is shared between the validator setup and the transaction hooks.
     */
    private long stageId;
    private long statusId;
    private long reasonId;


    /**
     * These fields are loaded onto the entities for the validator and the helpers called in the
     * transaction; stdrsm.id is also read directly below.
     */
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        args.getFieldKeys().add("enterlinktime");
        args.getFieldKeys().add("isbinddelyrec");
        args.getFieldKeys().add("position");
        args.getFieldKeys().add("recruproc");
        args.getFieldKeys().add("modifier");
        args.getFieldKeys().add("modifytime");
        args.getFieldKeys().add("name");
        args.getFieldKeys().add("recrustg");
        args.getFieldKeys().add("recrustat");
        args.getFieldKeys().add("appres");
        args.getFieldKeys().add("filestatus");
        args.getFieldKeys().add("offerstatus");
        args.getFieldKeys().add("createorg");
        args.getFieldKeys().add("phone");
        args.getFieldKeys().add("email");
        args.getFieldKeys().add("stdrsm.id");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // 读取目标环节、状态及原因参数，为空时取0
        String stageStr = getOption().getVariableValue("recruitmentstage", "0");
        // A missing option gives the default "0", and an empty one maps to 0; a non-numeric value
        // makes Long.parseLong throw NumberFormatException. Example: recruitmentstage "1024" gives
        // stageId 1024.
        stageId = HRStringUtils.isEmpty(stageStr) ? 0 : Long.parseLong(stageStr);

        String statusStr = getOption().getVariableValue("recruitmentstatus", "0");
        statusId = HRStringUtils.isEmpty(statusStr) ? 0 : Long.parseLong(statusStr);

        String reasonStr = getOption().getVariableValue("reason", "0");
        reasonId = HRStringUtils.isEmpty(reasonStr) ? 0 : Long.parseLong(reasonStr);
        // The validator receives only the stage id; status and reason are not passed to it.
        args.addValidator(new ChangeStageStatusValidator(stageId));
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        LOG.info("Start the operation of transferring link status");
        // 保存环节转移跟踪记录
        LOG.info("Keep link transfer tracking records");
        // This is the first step; the later helpers work on the same entity array after the trace
        // has been saved.
        ChangeStageStatusHelper.saveStageTraceUpdateAppFile(stageId, statusId, reasonId, args.getDataEntities());

        // 保存申请件和简历的关系
        LOG.info("Save the relationship between application file and resume");
        AppFileHelper.bindAppFileResume(args.getDataEntities());
        // The message is set before offer initialisation, the resume update and the reward step,
        // so it is already in place when those later steps run.
        getOperationResult().setMessage(packReturnData(args.getDataEntities(), stageId, statusId));

        // Whether offers are initialised depends only on the target stage id, not on each file's
        // current stage.
        if (AppFileOfferHelper.validateInOfferStage(stageId)) {
            // 录用初始化
            AppFileDataHelper.offerInit(args.getDataEntities());
        }

        // 更新标准简历的最新环节和状态
        List<Long> stdRsmIdList = Arrays.stream(args.getDataEntities()).map(dyo -> dyo.getLong("stdrsm.id")).collect(Collectors.toList());
        // One batch call updates all listed resumes to the same target stage and status.
        AppFileStdRsmHelper.updateStdRsmLastStgAndStat(stageId, statusId, stdRsmIdList);

        // 添加奖励明细
        RewardRuleService.getInstance().addRewardDetailByAppfile(args.getDataEntities());
    }


    /**
     * 组装返回结果数据
     */
    private String packReturnData(DynamicObject[] appFiles, long stageId, long statusId) {
        LOG.info("State transition result returned by assembly to parent page");
        DynamicObject stage = ChangeStageStatusHelper.getStageById(stageId);
        DynamicObject status = ChangeStageStatusHelper.getStatusById(statusId);
        String stageName = stage.getString("name");
        String statusName = status.getString("name");

        String name = AppFileOpHelper.getErrorMulTipHead(Arrays.asList(appFiles));
        String tip = String.format(ResManager.loadKDString("成功转移到%s环节%s状态", "ChangeStageStatusOp_0","tsc-tspr-opplugin", new Object[0]), stageName, statusName);

        // The result is the multi-file heading from getErrorMulTipHead followed by the localized
        // tip, with the stage name and status name filled into its two %s placeholders in that
        // order.
        return name + tip;
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        // Runs after the transaction, sending one record per operation with the ids of every
        // processed file in entity order.
        List<Long> appFileIdList = Arrays.stream(args.getDataEntities()).map(dyo -> dyo.getLong("id")).collect(Collectors.toList());
        AppFileOpRecordService.getInstance().sendOpRecord(AppFileResManagerHelper.getRecRoleName(), OpDefEnum.CHANG_LINK_STATUS,appFileIdList, null);
    }

}
