/*
 * Works like the written-exam sync, but for examination records: at the end of the transaction,
 * saves and logical deletes are synced with the examination exam type.
 */
package kd.tsc.tspr.opplugin.web.op.exam;

import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.exam.service.ExamDomainService;
import kd.tsc.tspr.common.enums.exam.ExamTypeEnum;

public class ExaminationAppFileSyncOp extends HRDataBaseOp {

    @Override
    public void endOperationTransaction(final EndOperationTransactionArgs evt) {
        String operationKey = evt.getOperationKey();
        // Keys other than save and logicdelexam fall through, so no sync runs for them.
        if ("save".equals(operationKey)) {
            ExamDomainService.saveSync(evt.getDataEntities(), ExamTypeEnum.DIC_EXAMTYPE_EXAMINATION);
        } else if ("logicdelexam".equals(operationKey)) {
            ExamDomainService.deleteSync(evt.getDataEntities(), ExamTypeEnum.DIC_EXAMTYPE_EXAMINATION);
        }
    }
}
