/*
 * For a single submitted bill whose key is 0, adds a fatal error when the linked application file
 * already has any background survey; batches of any other size are left with only the base
 * validation.
 */
package kd.tsc.tspr.opplugin.web.validator.bgsurvey;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.bgsurvey.service.BackgroundSurveyDomainService;
import kd.tsc.tspr.business.domain.bgsurvey.service.BackgroundSurveyKDStringService;

public class BackgroundSurveyValidator extends HRDataBaseValidator {


    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Null, empty or multi-entity input returns here, after the base validation and before any
        // survey lookup.
        if (dataEntities == null || dataEntities.length != 1) {
            return;
        }

        ExtendedDataEntity dataEntity = dataEntities[0];
        Long pkValue = (Long) dataEntity.getBillPkId();
        DynamicObject appFile = dataEntity.getDataEntity().getDynamicObject("appfile");
        DynamicObject[] list = BackgroundSurveyDomainService.getBackgroundSurveysByAppFile((Long) appFile.getPkValue());

        // A bill with a non-zero key passes even when surveys exist, though the survey query still
        // runs for every single bill.
        if (pkValue == 0 && list != null && list.length > 0) {
            this.addFatalErrorMessage(dataEntity, BackgroundSurveyKDStringService.getExistMsg());
        }

    }
}
