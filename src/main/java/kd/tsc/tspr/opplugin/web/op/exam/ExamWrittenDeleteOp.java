/*
 * Turns a delete of written exams into an update. Before the transaction it collects the selected
 * primary keys and gets the entities changed to a deleted state from the op service; inside the
 * transaction it writes those entities to tspr_examwritten.
 */
package kd.tsc.tspr.opplugin.web.op.exam;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.exam.service.ExamWrittenOpService;

public class ExamWrittenDeleteOp extends HRDataBaseOp {

    /**
     * Holds the entities built in beforeExecuteOperationTransaction for beginOperationTransaction,
     * so the second hook depends on the first having run on this instance.
     */
    private DynamicObject[] updateDyn;

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs evt) {
        List<Long> pkIds = Lists.newArrayListWithExpectedSize(evt.getDataEntities().length);
        for (DynamicObject dataEntity : evt.getDataEntities()) {
            // The cast requires every primary key to be a Long.
            pkIds.add((Long) dataEntity.getPkValue());
        }
        updateDyn = ExamWrittenOpService.changeToDelete(pkIds);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        HRBaseServiceHelper examService = new HRBaseServiceHelper("tspr_examwritten");
        examService.update(updateDyn);
    }
}
