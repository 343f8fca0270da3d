/*
 * Inside the delete operation's transaction, collects the id of each entity being deleted and
 * passes the whole list to the exam domain service in a single call.
 */
package kd.tsc.tspr.opplugin.web.op.exam;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.exam.service.ExamDomainService;

public class ExaminationDeleteOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs evt) {
        DynamicObject[] dataEntities = evt.getDataEntities();
        // The list is sized to the batch; an empty batch still calls deleteExam, with an empty
        // list.
        List<Long> examIdList = Lists.newArrayListWithExpectedSize(dataEntities.length);
        for (final DynamicObject dataEntity : dataEntities) {
            Long examId = dataEntity.getLong("id");
            examIdList.add(examId);
        }
        ExamDomainService.deleteExam(examIdList);
    }
}
