/*
 * Runs the base validation of HRDataBaseValidator first, then turns the workflow lock problems
 * reported by AppFileFlowLockHelper into error messages on the matching entities.
 */
package kd.tsc.tspr.opplugin.web.validator.appfile;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.appfile.AppFileFlowLockHelper;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 批量弃用校验器
 *
 */
public class OutCandidateValidator extends HRDataBaseValidator {

    private static final Log LOG = LogFactory.getLog(OutCandidateValidator.class);

    @Override
    public void validate() {
        LOG.info("Check before Out Candidate");
        super.validate();
        //校验工作流锁定状态,错误提示转成add方式
        this.validateFlowLockStatus();
    }

    private void validateFlowLockStatus() {
        // The helper gets the whole batch as a list and returns pairs of entity and tip; each pair
        // becomes an error on its entity, and an empty list adds nothing.
        List<Pair<ExtendedDataEntity, String>> flowStatusTipList = AppFileFlowLockHelper.getValidateFlowLockStatusTipList(Arrays.stream(dataEntities).collect(Collectors.toList()));
        for (Pair<ExtendedDataEntity, String> extendedDataEntityStringPair : flowStatusTipList) {
            addErrorMessage(extendedDataEntityStringPair.getLeft(), extendedDataEntityStringPair.getRight());
        }
    }
}
