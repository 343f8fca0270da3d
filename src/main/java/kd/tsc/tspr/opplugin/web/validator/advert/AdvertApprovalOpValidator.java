/*
 * Rejects deletion of any approval bill whose stored billstatus is not "A". The error names the
 * status through its description in AdvertApprovalStateEnum. The stored copies of every bill in
 * the operation are loaded in one batch through getDbDataEntities and indexed by id. Each
 * submitted entity is then checked against its stored row rather than its submitted values.
 */
package kd.tsc.tspr.opplugin.web.validator.advert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.advertising.service.AdvertApprovalDataHelper;
import kd.tsc.tspr.common.enums.AdvertApprovalStateEnum;

/**
 * @description： 广告审批单校验器
 */
public class AdvertApprovalOpValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        DynamicObject[] dynamicObjects = this.getDbDataEntities(dataEntities);
        // Keyed by id so each submitted entity finds its stored row directly. Collectors.toMap
        // throws IllegalStateException if two loaded rows share an id.
        Map<Long, DynamicObject> advertApprovalMap = Arrays.stream(dynamicObjects)
            .collect(Collectors.toMap(approval -> approval.getLong("id"), approval -> approval));
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject validateDataEntity = dataEntity.getDataEntity();
            long id = validateDataEntity.getLong("id");
            DynamicObject dbObj = advertApprovalMap.get(id);

            // Reading the status from the stored row means values edited in the submitted entity
            // cannot change the outcome.
            String approvalStatus = dbObj.getString("billstatus");
            if (!HRStringUtils.equals("A", approvalStatus)) {
                // The %s is filled with the description of the stored status code, so the message
                // shows that state rather than the raw code.
                addErrorMessage(dataEntity, String.format(
                    ResManager.loadKDString("广告审批单据状态为%s，不允许删除。", "AdvertApprovalOpValidator_1", "tsc-tspr-opplugin",
                        new Object[0]),

                    AdvertApprovalStateEnum.getDesc(approvalStatus)));
            }
        }
    }

    /**
     * get the db data entities
     *
     * @param dataEntities invoke opertion params
     * @return db data entities
     */
    public DynamicObject[] getDbDataEntities(ExtendedDataEntity[] dataEntities) {
        // One id per entity, in entity order, so the loader receives every id in a single call.
        List<Long> approvalIds = new ArrayList<>(dataEntities.length);
        for (int i = 0; i < dataEntities.length; i++) {
            approvalIds.add(dataEntities[i].getDataEntity().getLong("id"));
        }
        return AdvertApprovalDataHelper.getInstance().loadApprovalData(approvalIds);
    }
}
