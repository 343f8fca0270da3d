/*
 * Collects the keys of all submitted exam records, asks the exam service for a map from key to
 * deleted flag in one call, and adds a fatal not-found error to each record flagged as deleted.
 */
package kd.tsc.tspr.opplugin.web.validator.exam;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.exam.service.ExamDomainService;
import kd.tsc.tspr.business.domain.exam.service.ExamKDStringService;

public class ExamValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // Keys are gathered first so the deleted-flag lookup is a single call for the batch rather
        // than one per record.
        List<Long> pkIds = Lists.newArrayListWithExpectedSize(dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            pkIds.add((Long) dataEntity.getBillPkId());
        }
        Map<Long, Boolean> pkIdsAndIsDelete = ExamDomainService.getExaminationMapByIds(pkIds);
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            Boolean isDelete = pkIdsAndIsDelete.get(dataEntity.getBillPkId());
            // A key missing from the map or mapped to false passes; only an explicit true fails
            // the record.
            if (isDelete != null && isDelete) {
                this.addFatalErrorMessage(dataEntity, ExamKDStringService.getDataNotFoundMsg());
            }
        }
    }
}
