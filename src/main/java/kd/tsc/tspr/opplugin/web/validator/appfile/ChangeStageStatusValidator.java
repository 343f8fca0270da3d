/*
 * Checks app files before a stage-status transfer to the stage given to the constructor. Every
 * file in process or in employment status must share the recruitment process of the first entity.
 * When the target stage is an offer stage, every file also needs both a phone and an email. Each
 * failed rule adds its own error, so one file can get two.
 */
package kd.tsc.tspr.opplugin.web.validator.appfile;

import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileResManagerHelper;
import kd.tsc.tspr.business.domain.appfile.service.AppFileOfferHelper;

/**
 * 转移环节状态校验
 *
 */
public class ChangeStageStatusValidator extends HRDataBaseValidator {
    /**
     * Target stage id, fixed at construction and used to ask whether the transfer goes to an offer
     * stage.
     */
    private long stageId;
    private static final Log LOG = LogFactory.getLog(ChangeStageStatusValidator.class);

    public ChangeStageStatusValidator(long stageId) {
        this.stageId = stageId;
    }

    @Override
    public void validate() {
        LOG.info("Check before transferring link status");
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        LOG.info("Judge whether the selected application files belong to the same recruitment process");
        // The reference process is read from the first entity as loaded and is never reloaded; an
        // empty array would fail here. Entities are not reversed in this class, so first means
        // first as given.
        long processId = extendedDataEntities[0].getDataEntity().getLong("recruproc.id");
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject appFileObject = extendedDataEntity.getDataEntity();
            if (extendedDataEntities.length == 1) {
                // 单条数据时从数据库查询完整的档案
                appFileObject = AppFileHelper.queryOne((Long) extendedDataEntity.getBillPkId());
            }
            // A file outside the reference process counts only if it is in process or in
            // employment status; files in other statuses are let through by this rule.
            boolean isOtherProc = processId != appFileObject.getLong("recruproc.id") && (AppFileHelper.isInProcess(appFileObject)
                    || AppFileHelper.isInEmpStatus(appFileObject));
            if (isOtherProc) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("只能对相同流程下的候选人进行转移环节状态", "ChangeStageStatusValidator_0", "tsc-tspr-opplugin", new Object[0]));
            }
            // An empty phone or an empty email fails the check; the offer-stage query depends only
            // on stageId, so it gives the same answer for every file.
            boolean isOfferStgAndNoInfo = AppFileOfferHelper.validateInOfferStage(stageId) && (HRStringUtils.isEmpty(appFileObject.getString("phone")) || HRStringUtils.isEmpty(appFileObject.getString("email")));
            if (isOfferStgAndNoInfo) {
                String noPhoneAndEmailTipFmt = AppFileResManagerHelper.getNoPhoneAndEmailTip();
                addErrorMessage(extendedDataEntity, String.format(Locale.ROOT, noPhoneAndEmailTipFmt, appFileObject.getString("name")));
            }
        }
    }
}
