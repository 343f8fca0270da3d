/*
 * Submits quality-check bills. A validator reloads each bill from storage and blocks any bill that
 * has a flow task number but is in the DESERT audit status. Before saving, each bill is stamped
 * with the current user and time. At the end of the transaction, flow tasks are completed for
 * bills that have a task number. Each bill's result is then copied into the qacheckresult field of
 * its linked application file, and those files are saved.
 */
package kd.tsc.tspr.opplugin.web.op.appfile.qacheck;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tspr.business.domain.appfile.qacheck.QACheckKDStringHelper;
import kd.tsc.tspr.business.domain.appfile.service.AppFileQACheckHelper;
import kd.tsc.tspr.common.constants.appfile.qacheck.AppFileQACheckConstants;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;

/**
 * 质检单-提交
 */
public class QACheckSubmitOp extends HRCoreBaseBillOp {

    private static final Log LOG = LogFactory.getLog(QACheckSubmitOp.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The check uses the stored copy of each bill, not the submitted one, so the audit status
        // and task number are those already saved.
        args.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                HRBaseServiceHelper helper = new HRBaseServiceHelper(getEntityKey());
                // 已发起审批流且状态为作废 需要取消提交
                List<Object> pkValueList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getBillPkId).collect(Collectors.toList());
                LOG.info("QACheck.Submit:{}", pkValueList);
                // Stored ids are unique, so toMap sees no duplicate keys. A bill with no stored
                // row simply has no entry here.
                Map<Long, DynamicObject> originDataMap = Arrays.stream(helper.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", pkValueList)}))
                        .collect(Collectors.toMap(dyo -> dyo.getLong("id"), dyo -> dyo));
                for (ExtendedDataEntity dataEntity : getDataEntities()) {
                    DynamicObject qaCheck = originDataMap.get(dataEntity.getBillPkId());
                    // A bill is blocked only when all three conditions hold: a stored row exists,
                    // it has a non-empty flowtasknum, and its auditstatus equals DESERT. A fatal
                    // error stops that bill from being submitted.
                    if (qaCheck != null && HRStringUtils.isNotEmpty(qaCheck.getString("flowtasknum"))
                            && AppFileQACheckConstants.AuditStatus.DESERT.getStatus().equals(qaCheck.getString("auditstatus"))) {
                        addFatalErrorMessage(dataEntity, QACheckKDStringHelper.statusDesertWarn());
                    }
                }
            }
        });
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        for (DynamicObject dataEntity : args.getDataEntities()) {
            // The handler and handle time are overwritten on every submit, so they always reflect
            // the latest submission.
            dataEntity.set("handler", TSCRequestContext.getUserId());
            dataEntity.set("handletime", HRDateTimeUtils.localDateTime2Date(LocalDateTime.now()));
        }
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        // 1. 完成已发起审批流的任务
        List<Long> qaCheckFlowIdList = Lists.newArrayListWithCapacity(args.getDataEntities().length);
        Map<Long, DynamicObject> appFileMap = Maps.newHashMapWithExpectedSize(args.getDataEntities().length);
        for (DynamicObject dataEntity : args.getDataEntities()) {
            long qaCheckId = dataEntity.getLong("id");
            // Only bills that have a flow task number go into the task-completion list. Bills
            // without one are still mapped to their application file below.
            if (HRStringUtils.isNotEmpty(dataEntity.getString("flowtasknum"))) {
                qaCheckFlowIdList.add(qaCheckId);
            }
            // The map is keyed by application-file id. If two submitted bills point to the same
            // file, the later one in the array replaces the earlier, and its result is the one
            // written.
            appFileMap.put(dataEntity.getLong("appfile.id"), dataEntity);
        }
        // The task helper is called only when at least one bill has a flow task.
        if (!qaCheckFlowIdList.isEmpty()) {
            AppFileQACheckHelper.completeTask(qaCheckFlowIdList, "tspr_qacheck");
        }
        // 2. 提交同步设置应聘档案质检结果
        List<Long> appFileIds = Lists.newArrayList(appFileMap.keySet());
        // Only the qacheckresult field is loaded. That is the one field this step changes before
        // the update.
        DynamicObject[] appFiles = AppFileHelper.queryAppFiles(appFileIds, "qacheckresult");
        for (DynamicObject appFile : appFiles) {
            DynamicObject qaCheck = appFileMap.get(appFile.getLong("id"));
            // Each loaded file is matched back to its bill through the map built above. For
            // example, file 42 receives the result of the bill whose appfile.id is 42.
            if (qaCheck != null) {
                appFile.set("qacheckresult", qaCheck.getString("result"));
            }
        }
        // All matched files are saved in one call, after the results are copied.
        AppFileHelper.update(appFiles);
    }
}
