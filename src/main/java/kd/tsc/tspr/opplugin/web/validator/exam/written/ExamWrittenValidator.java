/*
 * Gathers the keys of every submitted written-exam record, gets a key-to-deleted-flag map from the
 * written-exam service in one call, and marks each record flagged as deleted with a fatal
 * not-found error.
 */
package kd.tsc.tspr.opplugin.web.validator.exam.written;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.exam.service.ExamKDStringService;
import kd.tsc.tspr.business.domain.exam.service.ExamWrittenOpService;

public class ExamWrittenValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        List<Long> pkIds = Lists.newArrayListWithExpectedSize(dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            pkIds.add((Long) dataEntity.getBillPkId());
        }
        // The map is read by each entity's bill key, so its keys must be the same Long values that
        // were passed in.
        Map<Long, Boolean> pkIdsAndIsDelete = ExamWrittenOpService.verifyIsDeleteData(pkIds);
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            Boolean isDelete = pkIdsAndIsDelete.get(dataEntity.getBillPkId());
            // Records absent from the map or flagged false are accepted; only a flag of true
            // produces the error.
            if (isDelete != null && isDelete) {
                this.addFatalErrorMessage(dataEntity, ExamKDStringService.getDataNotFoundMsg());
            }
        }
    }
}
