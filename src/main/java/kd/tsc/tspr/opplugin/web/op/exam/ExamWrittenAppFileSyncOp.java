/*
 * After a written-exam operation's transaction ends, syncs the exam data through the exam domain
 * service, tagged with the written exam type.
 */
package kd.tsc.tspr.opplugin.web.op.exam;

import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.exam.service.ExamDomainService;
import kd.tsc.tspr.common.enums.exam.ExamTypeEnum;

public class ExamWrittenAppFileSyncOp extends HRDataBaseOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs evt) {
        String operationKey = evt.getOperationKey();
        // Only the save and logicdelexam operation keys trigger a sync; any other key passes
        // through with no effect.
        if ("save".equals(operationKey)) {
            ExamDomainService.saveSync(evt.getDataEntities(), ExamTypeEnum.DIC_EXAMTYPE_WRITTEN);
        } else if ("logicdelexam".equals(operationKey)) {
            ExamDomainService.deleteSync(evt.getDataEntities(), ExamTypeEnum.DIC_EXAMTYPE_WRITTEN);
        }
    }
}
