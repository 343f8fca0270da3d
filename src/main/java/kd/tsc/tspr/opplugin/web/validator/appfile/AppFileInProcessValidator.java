/*
 * Blocks operations on app files whose candidate is not in an allowed status. After reversing the
 * entity array and resolving the display name of the current operation, it checks each app file.
 * The stage-transfer operations accept candidates who are in process or in employment status;
 * every other operation accepts only in-process ones. Each failure is added as an Error-level
 * message under the key notInProcess.
 */
package kd.tsc.tspr.opplugin.web.validator.appfile;

import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileOpHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileResManagerHelper;

/**
 * 简历状态检查
 *
 */
public class AppFileInProcessValidator extends HRDataBaseValidator {

    private static final Log logger = LogFactory.getLog(AppFileInProcessValidator.class);

    @Override
    public void validate() {
        ArrayUtils.reverse(dataEntities);
        String operationName = AppFileOpHelper.getOpName(this.getOption(), this);
        // Only the exact string true turns off bill numbers in message text; any other value, or
        // none, keeps the default.
        String ignoreNumber = getOption().getVariableValue("ignorenumber", null);
        if ("true".equals(ignoreNumber)) {
            setAddBillNoForContent(false);
        }
        logger.debug("validate filestatus start");
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject appFile;
            if (dataEntities.length == 1) {
                // 单条数据时从数据库查询完整的档案
                appFile = AppFileHelper.queryOne((Long) dataEntity.getBillPkId());
            } else {
                // With several records the loaded entity is used as is, so no query is made per
                // record.
                appFile = dataEntity.getDataEntity();
            }
            // 转移环节操作: 仅流程中或待入职的候选人允许执行
            if ("changestageright".equals(this.getOperateKey()) || "changestagestatus".equals(this.getOperateKey())) {
                if (!AppFileHelper.isInProcess(appFile) && !AppFileHelper.isInEmpStatus(appFile)) {
                    String tipFmt = AppFileResManagerHelper.getFileStatusErrorTip();
                    // The status tip is filled with the name, the current status description and
                    // the operation name, in that order, and formatted with the default locale,
                    // unlike the Locale.ROOT call in the other branch.
                    String errorTip = String.format(tipFmt, appFile.getString("name"), AppFileHelper.getFileStatusDesc(appFile),
                            operationName);
                    addMessage(dataEntity, "notInProcess", errorTip, ErrorLevel.Error);
                }
            } else {
                if (!AppFileHelper.isInProcess(appFile)) {
                    String errorTip = String.format(Locale.ROOT, AppFileResManagerHelper.getIsInProcessOpWarn(),
                            operationName);
                    addMessage(dataEntity, "notInProcess", errorTip, ErrorLevel.Error);
                }
            }
        }
    }
}
