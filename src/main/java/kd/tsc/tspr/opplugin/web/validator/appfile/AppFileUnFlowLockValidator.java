/*
 * Decides whether the current user may lift a candidate's workflow lock. Stdrsm ids from the
 * reversed entity array go into one query for existing locks. An app file passes only if its
 * candidate has a lock, the file is in process or in employment status, the id has not already
 * been claimed in this run, and the lock's locker is the current user. lockedStdRsmIds carries
 * state across the loop, so a second in-process file of the same candidate is rejected.
 */
package kd.tsc.tspr.opplugin.web.validator.appfile;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.appfile.AppFileFlowLockHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileResManagerHelper;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;

/**
 * 校验能否解除工作流锁定
 *
 */
public class AppFileUnFlowLockValidator extends HRDataBaseValidator {

    private static final Log logger = LogFactory.getLog(AppFileUnFlowLockValidator.class);
    /**
     * Stdrsm ids already cleared for unlocking in this run; filled only for in-process files whose
     * locker is the current user.
     */
    private final Set<Long> lockedStdRsmIds = Sets.newHashSet();

    @Override
    public void validate() {
        ArrayUtils.reverse(dataEntities);
        // The ids come from the loaded entities, even though a single record is reloaded inside
        // the loop.
        List<Long> stdRsmIdList = Arrays.stream(dataEntities)
                .map(dyo -> dyo.getDataEntity().getLong("stdrsm.id"))
                .collect(Collectors.toList());
        Map<Long, DynamicObject> lockInfoMap = AppFileFlowLockHelper.getFlowLockInfosByStdRsmId(stdRsmIdList);
        logger.info("AppFileUnFlowLockValidator.validate.params:{},{}", stdRsmIdList, lockInfoMap);

        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject appFile = dataEntity.getDataEntity();
            if (getDataEntities().length == 1) {
                // 单条数据时从数据库查询完整的档案
                appFile = AppFileHelper.queryOne((Long) dataEntity.getBillPkId());
            }
            Long stdRsmId = appFile.getLong("stdrsm.id");
            DynamicObject lockInfo = lockInfoMap.get(stdRsmId);
            if (lockInfo != null && !lockedStdRsmIds.contains(stdRsmId)
                    && AppFileHelper.isInProcessOrEmp(appFile)) {
                long lockerId = lockInfo.getLong("locker.id");
                // A different locker adds an error but records no id, so another file of the same
                // candidate is checked again.
                if (TSCRequestContext.getUserId() != lockerId) {
                    String errorTip = String.format(Locale.ROOT, ResManager.loadKDString("您不是%s候选人的锁定人，无权限解锁",
                            "AppFileUnFlowLockValidator_2",
                            "tsc-tspr-opplugin", new Object[0]), appFile.getString("name"));
                    addErrorMessage(dataEntity,
                            errorTip);
                } else if (AppFileHelper.isInProcess(appFile)) {
                    lockedStdRsmIds.add(stdRsmId);
                }
            } else {
                // Reached when there is no lock, when the candidate was already claimed, or when
                // the file is in neither status.
                String errorTip;
                if (this.getDataEntities().length == 1) {
                    errorTip = AppFileResManagerHelper.getUnLockOneWarn();
                } else {
                    errorTip = AppFileResManagerHelper.getUnLockWarn(appFile.getString("name"));
                }
                addErrorMessage(dataEntity,
                        errorTip);
            }
        }
    }
}
