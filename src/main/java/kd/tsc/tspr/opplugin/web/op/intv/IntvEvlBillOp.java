/*
 * Handles an interview evaluation operation for one bill, the first entity in the batch. At
 * transaction start IntvEvlHelper stamps the bill with code B. After the transaction, a status map
 * built from the bill is pushed to the appfiletask, intvtask and argintv records. The custom
 * evaluation option data is then saved, the to-do for the intvtask is updated and a message is
 * sent.
 */
package kd.tsc.tspr.opplugin.web.op.intv;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.intv.service.IntvEvlHelper;

public class IntvEvlBillOp extends HRDataBaseOp {
    private static final Log logger = LogFactory.getLog(IntvEvlBillOp.class);

    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Adds interviewevaluationtime to the loaded fields, so it is present on the entities the
        // later hooks receive.
        evt.getFieldKeys().add("interviewevaluationtime");
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs evt) {
        logger.info("IntvEvlBillOp.beginOperationTransaction.start");
        DynamicObject[] dataEntities = evt.getDataEntities();
        // Only the first entity is processed. Code B differs from code A, which IntvEvlSaveBillOp
        // uses for the same call.
        IntvEvlHelper.getInstance().setObjValue(dataEntities[0], "B");
        logger.info("IntvEvlBillOp.beginOperationTransaction.end");
    }

    @Override
    public void endOperationTransaction(final EndOperationTransactionArgs evt) {
        logger.info("IntvEvlBillOp.endOperationTransaction.start");
        DynamicObject[] dataEntities = evt.getDataEntities();

        DynamicObject argintvDynObj = dataEntities[0].getDynamicObject("argintv");
        // The same status map drives all three updates below, so it is computed once before any of
        // them.
        Map<Object, Integer> map = IntvEvlHelper.getInstance().getAllIntvEvlStatus(dataEntities[0]);


        DynamicObject appfileTaskDynObj = dataEntities[0].getDynamicObject("appfiletask");
        IntvEvlHelper.getInstance().updateAppfileTaskData(map, appfileTaskDynObj);

        DynamicObject intvTaskDynObj = dataEntities[0].getDynamicObject("intvtask");

        IntvEvlHelper.getInstance().updateIntvtaskData(map, intvTaskDynObj);
        IntvEvlHelper.getInstance().updateArgIntvData(map, argintvDynObj);


        // The custom label data comes from an operation option variable, not from a field on the
        // bill.
        String customlabeldata = getOption().getVariableValue("customlabeldata");
        //保存自定义评价选项的数据
        IntvEvlHelper.getInstance().saveIntvevlans(dataEntities[0], "B", customlabeldata);

        //更新本轮评估待办状态
        IntvEvlHelper.getInstance().updateIntvTodoTask(String.valueOf(intvTaskDynObj.getPkValue()), dataEntities[0]);

        // The message is sent last, after every update above has been made.
        IntvEvlHelper.getInstance().sendMessage(dataEntities[0], argintvDynObj);
        logger.info("IntvEvlBillOp.endOperationTransaction.end");
    }
}
