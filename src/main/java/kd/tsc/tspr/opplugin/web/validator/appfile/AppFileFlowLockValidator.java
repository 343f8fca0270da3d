/*
 * Rejects repeat workflow locking. It gathers the stdrsm id of every app file in the batch and
 * fetches the existing lock records for those ids in one call. It then flags each app file whose
 * candidate already has a lock record or whose id is in lockedStdRsmIds. The entity array is
 * reversed in place first, so both the id list and the error loop follow the reversed order.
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

/**
 * 校验是否重复工作流锁定
 *
 */
public class AppFileFlowLockValidator extends HRDataBaseValidator {

    private static final Log logger = LogFactory.getLog(AppFileFlowLockValidator.class);
    /**
     * An id in this set is treated as locked even when lockInfoMap has no entry for it.
     */
    private final Set<Long> lockedStdRsmIds = Sets.newHashSet();

    @Override
    public void validate() {
        ArrayUtils.reverse(dataEntities);
        List<Long> stdRsmIdList = Arrays.stream(dataEntities)
                .map(dyo -> dyo.getDataEntity().getLong("stdrsm.id"))
                .collect(Collectors.toList());
        // One batch query keyed by stdrsm id; an id with no lock record yields null from get,
        // which the loop treats as not locked.
        Map<Long, DynamicObject> lockInfoMap = AppFileFlowLockHelper.getFlowLockInfosByStdRsmId(stdRsmIdList);
        logger.info("AppFileFlowLockValidator.validate.params:{},{}", stdRsmIdList, lockInfoMap);

        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject appFile = dataEntity.getDataEntity();
            Long stdRsmId = appFile.getLong("stdrsm.id");
            if (lockInfoMap.get(stdRsmId) != null || lockedStdRsmIds.contains(stdRsmId)) {
                String errorTip;
                // With one record the message omits the name; with more, the app file's name fills
                // %s so each error points at its candidate.
                if (this.getDataEntities().length == 1) {
                    errorTip = ResManager.loadKDString("候选人已锁定，无需重复锁定",
                            "AppFileFlowLockValidator_0",
                            "tsc-tspr-opplugin", new Object[0]);
                } else {
                    errorTip = String.format(Locale.ROOT, ResManager.loadKDString("候选人%s已锁定，无需重复锁定",
                            "AppFileFlowLockValidator_1",
                            "tsc-tspr-opplugin", new Object[0]), appFile.getString("name"));
                }
                addErrorMessage(dataEntity,
                        errorTip);
            }
        }
    }
}
