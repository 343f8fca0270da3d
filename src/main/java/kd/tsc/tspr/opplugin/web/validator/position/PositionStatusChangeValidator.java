/*
 * Guards the stop, start and close position operations, choosing the rule by the operate key. For
 * each entity it first looks the position up by id, and a missing position gets one error and no
 * status check. Stop needs positionstatus "A". Start needs "C", or else bill status "C" together
 * with position status "E". Close needs "A" or "C". Any other operate key passes every position
 * that exists.
 */
package kd.tsc.tspr.opplugin.web.validator.position;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.position.service.PositionDataHelper;

public class PositionStatusChangeValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        // Read once for the batch, so every entity is judged by the same rule.
        String operateKey = this.getOperateKey();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity dataEntity : dataEntities){
            String positionStatus = dataEntity.getDataEntity().getString("positionstatus");
            String status = dataEntity.getDataEntity().getString("status");
            Long positionId = dataEntity.getDataEntity().getLong("id");

            // 校验职位是否存在
            DynamicObject dynamicObject = PositionDataHelper.queryOneByPositionId(positionId);
            if (dynamicObject == null) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("选择的职位不存在，请重新选择", "PositionStatusChangeValidator_4", "tsc-tssrmsm-formplugin"));
                continue;
            }

            switch (operateKey) {
                case "stop_donothing":
                    showStopMessage(dataEntity,positionStatus);
                    break;
                case "posstart_donothing":
                    showStartMessage(dataEntity,status,positionStatus);
                    break;
                // Both close keys share one rule.
                case "posclose_donothing":
                case "posclose_notips":
                    showCloseMessage(dataEntity,positionStatus);
                    break;
                default:
                    break;
            }
        }
    }

    private void showStopMessage(ExtendedDataEntity dataEntity,String positionStatus) {
        if (!"A".equals(positionStatus)) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("仅\"招聘中\"的招聘职位可以暂停", "PositionStatusChangeValidator_1", "tsc-tssrmsm-opplugin"));
        }
    }

    private void showStartMessage(ExtendedDataEntity dataEntity,String status,String positionStatus) {
        // Start passes in two cases: any bill status with positionstatus "C", or bill status "C"
        // with positionstatus "E"; bill status "A" with "E" fails.
        if (!"C".equals(positionStatus) && !checkAuditedInvalidPosition(status, positionStatus)) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("仅\"已暂停\"的招聘职位可以启用", "PositionStatusChangeValidator_2", "tsc-tssrmsm-opplugin"));
        }
    }

    private void showCloseMessage(ExtendedDataEntity dataEntity,String positionStatus) {
        if (!"A".equals(positionStatus) && !"C".equals(positionStatus)) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("仅\"招聘中\"或\"已暂停\"的招聘职位可以关闭", "PositionStatusChangeValidator_3", "tsc-tssrmsm-opplugin"));

        }
    }

    // 单据状态为C且职位状态为E
    private boolean checkAuditedInvalidPosition(String status, String positionStatus) {
        return "C".equals(status) && "E".equals(positionStatus);
    }
}
