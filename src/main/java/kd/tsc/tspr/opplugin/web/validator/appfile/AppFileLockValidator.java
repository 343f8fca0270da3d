/*
 * Checks workflow lock state for lock-related operations and stops two unlocked app files of the
 * same candidate from being handled in one batch. validate returns early unless the operation key
 * is in LOCK_OPS or is lock. Otherwise it reverses the entities, gathers their app files through
 * getFlowLockInfos and turns them into a lock status per app file id. flowLockValidate then flags
 * gray-locked files and groups unlocked files in process or employment status by stdrsm id.
 * appFileMutexValidate reads those groups and flags every member of any group of two or more. The
 * operationName field is set in validate and read by flowLockValidate.
 */
package kd.tsc.tspr.opplugin.web.validator.appfile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.appfile.AppFileFlowLockHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileOpHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileResManagerHelper;
import kd.tsc.tspr.common.constants.appfile.AppFileFlowLockStatusEnum;

/**
 * @Description 流程锁定校验
 */
public class AppFileLockValidator extends HRDataBaseValidator {
    private static final Log logger = LogFactory.getLog(AppFileLockValidator.class);
    /**
     * Operations that are checked and also shown the gray-lock error; the plain lock key is
     * checked too but, not being in this set, only takes part in the same-candidate check.
     */
    private static final Set<String> LOCK_OPS = Sets.newHashSet("changestagestatus", "changestageright",
            "filter", "arrangeaninterview", "hirerecomend", "hirejobrank", "hiresalary", "hireapproval", "validateappfile",
            "addoffer", "lockright");
    /**
     * 操作名称
     */
    private String operationName;

    @Override
    public void validate() {
        logger.info("AppFileLockValidator.validate.params:{},{}", this.getOperateKey(), this.getDataEntities());
        operationName = AppFileOpHelper.getOpName(this.getOption(), this);
        String ignoreNumber = getOption().getVariableValue("ignorenumber", null);
        if ("true".equals(ignoreNumber)) {
            setAddBillNoForContent(false);
        }
        // 仅锁定相关操作及锁定操作需要校验
        if (!(LOCK_OPS.contains(getOperateKey()) || "lock".equals(getOperateKey()))) {
            return;
        }
        ArrayUtils.reverse(dataEntities);
        DynamicObjectCollection appFileColl = getFlowLockInfos();

        // Insertion order follows the reversed entity order, so groups and their messages come out
        // in that order.
        LinkedHashMap<Long, List<ExtendedDataEntity>> unLockedMap = Maps.newLinkedHashMap();
        Map<Long, String> flowLockInfos = AppFileFlowLockHelper.getFlowLockData(appFileColl);
        boolean isShowLockValidateTip = LOCK_OPS.contains(this.getOperateKey());

        this.flowLockValidate(unLockedMap, flowLockInfos, isShowLockValidateTip);

        this.appFileMutexValidate(unLockedMap);
    }

    /**
     * For each stdrsm id with more than one unlocked file, every file in the group gets an Error
     * keyed lockedStdRsm. Its text puts getNoName of the file itself first, joined by 、 to the
     * heading built from the other files. Example: files A and C both map to stdrsm 7, so A's tip
     * starts with A and then lists C, and C's tip starts with C and then lists A. A group of one
     * is skipped.
     */
    private void appFileMutexValidate(LinkedHashMap<Long, List<ExtendedDataEntity>> unLockedMap) {
        for (Map.Entry<Long, List<ExtendedDataEntity>> unLockedEntry : unLockedMap.entrySet()) {
            List<ExtendedDataEntity> unLockOneList = unLockedEntry.getValue();
            if (unLockOneList.size() <= 1) {
                continue;
            }
            List<DynamicObject> appFiles = unLockOneList.stream().map(ExtendedDataEntity::getDataEntity)
                    .collect(Collectors.toList());
            String errorTipFmt = AppFileResManagerHelper.getErrorTipBySameCandidate();
            // Automatic bill-number prefixing is turned off while these messages are added and set
            // back to true after each group.
            setAddBillNoForContent(false);
            for (ExtendedDataEntity extendedDataEntity : unLockOneList) {
                // The other files are found by comparing each loaded file's primary key with this
                // entity's bill id.
                List<DynamicObject> otherAppFiles = appFiles.stream().filter(
                                dyo -> !HRObjectUtils.equals(dyo.getPkValue(), extendedDataEntity.getBillPkId()))
                        .collect(Collectors.toList());
                String errorTip = String.format(Locale.ROOT, errorTipFmt, AppFileOpHelper.getNoName(
                        extendedDataEntity.getDataEntity()) + "、" + AppFileOpHelper.getErrorMulTipHead(otherAppFiles));
                addMessage(extendedDataEntity, "lockedStdRsm", errorTip, ErrorLevel.Error);
            }
            // 用完之后再开启
            setAddBillNoForContent(true);
        }
    }

    /**
     * Sorts each file by its status in flowLockInfos, looked up by app file id. A gray lock raises
     * the locked error only when isShowLockValidateTip is true. An unlock status adds the entity
     * to unLockedMap under its stdrsm id, but only if the file is in process or in employment
     * status. A missing or other status is passed over.
     */
    private void flowLockValidate(LinkedHashMap<Long, List<ExtendedDataEntity>> unLockedMap, Map<Long, String> flowLockInfos, boolean isShowLockValidateTip) {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject appFile = dataEntity.getDataEntity();
            if (dataEntities.length == 1) {
                // 单条数据时从数据库查询完整的档案
                appFile = AppFileHelper.queryOne((Long) dataEntity.getBillPkId());
            }
            // stdrsm.id groups the files of one candidate, while id matches the keys of
            // flowLockInfos.
            long stdRsmId = appFile.getLong("stdrsm.id");
            long appFileId = appFile.getLong("id");
            String lockInfo = flowLockInfos.get(appFileId);
            if (AppFileFlowLockStatusEnum.GRAY_LOCK.getStatus().equals(lockInfo)) {
                if (isShowLockValidateTip) {
                    String errorTip = AppFileResManagerHelper.getLockedWarn(operationName);
                    addMessage(dataEntity, "locked", errorTip, ErrorLevel.Error);
                }
            } else if (AppFileFlowLockStatusEnum.UNLOCK.getStatus().equals(lockInfo)
                    && AppFileHelper.isInProcessOrEmp(appFile)) {
                List<ExtendedDataEntity> extendedDataEntities = unLockedMap.get(stdRsmId);
                if (extendedDataEntities != null) {
                    extendedDataEntities.add(dataEntity);
                } else {
                    unLockedMap.put(stdRsmId, Lists.newArrayList(dataEntity));
                }
            }
        }
    }

    /**
     * Builds the collection for getFlowLockData in entity order; a single entity is reloaded from
     * the database, so it is queried here and again in flowLockValidate.
     */
    private DynamicObjectCollection getFlowLockInfos() {
        DynamicObjectCollection appFileColl = new DynamicObjectCollection();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject appFile = dataEntity.getDataEntity();
            if (dataEntities.length == 1) {
                // 单条数据时从数据库查询完整的档案
                appFile = AppFileHelper.queryOne((Long) dataEntity.getBillPkId());
            }
            appFileColl.add(appFile);
        }
        return appFileColl;
    }
}
