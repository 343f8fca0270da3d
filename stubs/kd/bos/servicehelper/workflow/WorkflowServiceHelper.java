// Stand-in of the host platform's workflow service. It keeps its data in the store: the processes
// bound to entities (wf_binding {entity}) and the tasks of the bills' processes (wf_task {entity,
// billid, status}).
package kd.bos.servicehelper.workflow;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class WorkflowServiceHelper {

    public static boolean hasBoundProcess(String entityNumber) {
        return new HRBaseServiceHelper("wf_binding").isExists(new QFilter("entity", "=", entityNumber));
    }

    /** Starts a process for each bill: a pending task for it. */
    public static void startProcess(String entityNumber, Collection<Long> billIds) {
        HRBaseServiceHelper taskHelper = new HRBaseServiceHelper("wf_task");
        for (Long billId : billIds) {
            DynamicObject task = taskHelper.generateEmptyDynamicObject();
            task.set("entity", entityNumber);
            task.set("billid", billId);
            task.set("status", "pending");
            taskHelper.save(task);
        }
    }

    /** Completes the pending tasks of the bills. */
    public static void completeTasks(String entityNumber, Collection<Long> billIds) {
        QFilter filter = new QFilter("entity", "=", entityNumber).and(new QFilter("billid", "in", billIds))
                .and(new QFilter("status", "=", "pending"));
        DataStore.rows("wf_task").stream().filter(filter::test).forEach(task -> task.set("status", "completed"));
    }
}
