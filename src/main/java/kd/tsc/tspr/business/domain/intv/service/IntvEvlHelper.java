/*
 * Keeps interview evaluations and their parent records in step. It sets an evaluation's status,
 * replaces its answer rows and computes the submission status of every evaluation in the same
 * interview task. It writes the resulting progress onto the task, the application file task and
 * the arrangement, then closes the interviewer's to-do and notifies the arranger. Callers get the
 * map from getAllIntvEvlStatus and pass it to the three update methods, which only count the map
 * and never query evaluations themselves. Status B marks both a submitted evaluation and a
 * finished progress.
 */
package kd.tsc.tspr.business.domain.intv.service;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.message.MessageCenterServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 面试评价：状态 A 暂存，B 已提交
 */
public class IntvEvlHelper {

    private static final IntvEvlHelper INSTANCE = new IntvEvlHelper();

    private static final String STATUS_SUBMIT = "B";

    public static IntvEvlHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 按模式设置评价状态，提交时记录评价时间
     */
    public void setObjValue(DynamicObject intvEvl, String mode) {
        intvEvl.set("billstatus", mode);
        // Only a submit stamps the evaluation time. Saving as a draft leaves any earlier time
        // unchanged.
        if (STATUS_SUBMIT.equals(mode)) {
            intvEvl.set("interviewevaluationtime", new Date());
        }
    }

    /**
     * 自定义评价选项（JSON 数组，每项一行答案）替换该评价原有的答案
     */
    public void saveIntvevlans(DynamicObject intvEvl, String mode, String customLabelData) {
        // Empty or null data leaves the existing answers untouched instead of clearing them.
        if (HRStringUtils.isEmpty(customLabelData)) {
            return;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tspr_intvevlans");
        // All old answers for this evaluation are deleted before the new ones are inserted, so the
        // list fully replaces them.
        helper.deleteByFilter(new QFilter[]{new QFilter("intvevl.id", "=", intvEvl.getPkValue())});
        for (Object item : SerializationUtils.fromJsonString(customLabelData, List.class)) {
            DynamicObject answer = helper.generateEmptyDynamicObject();
            ((Map<?, ?>) item).forEach((key, value) -> answer.set(String.valueOf(key), value));
            // These two fields are set after the copied keys, so they override any keys of the
            // same name in the JSON.
            answer.set("intvevl", intvEvl.getPkValue());
            answer.set("billstatus", mode);
            helper.save(answer);
        }
    }

    /**
     * 同一面试任务的每个评价 -> 是否已提交（1 是，0 否）
     */
    public Map<Object, Integer> getAllIntvEvlStatus(DynamicObject intvEvl) {
        DynamicObject[] intvEvls = new HRBaseServiceHelper("tspr_intvevl").query("id,billstatus",
                new QFilter[]{new QFilter("intvtask.id", "=", intvEvl.getLong("intvtask.id"))});
        Map<Object, Integer> statusMap = new HashMap<>(intvEvls.length);
        for (DynamicObject evl : intvEvls) {
            // Any status other than B, including null, counts as 0.
            statusMap.put(evl.getPkValue(), STATUS_SUBMIT.equals(evl.getString("billstatus")) ? 1 : 0);
        }
        return statusMap;
    }

    public void updateAppfileTaskData(Map<Object, Integer> statusMap, DynamicObject appFileTask) {
        updateEvlProgress("tspr_appfiletask", statusMap, appFileTask);
    }

    public void updateIntvtaskData(Map<Object, Integer> statusMap, DynamicObject intvTask) {
        updateEvlProgress("tspr_intvtask", statusMap, intvTask);
    }

    public void updateArgIntvData(Map<Object, Integer> statusMap, DynamicObject argIntv) {
        updateEvlProgress("tspr_argintv", statusMap, argIntv);
    }

    /**
     * 完成面试官本轮评价的待办
     */
    public void updateIntvTodoTask(String intvTaskId, DynamicObject intvEvl) {
        MessageCenterServiceHelper.finishToDo("tspr_intvtask", intvTaskId, intvEvl.getLong("interviewer.id"));
    }

    /**
     * 通知面试安排人评价已提交
     */
    public void sendMessage(DynamicObject intvEvl, DynamicObject argIntv) {
        // Reloads the arrangement to read its arranger, whatever fields the passed object holds.
        DynamicObject arrangement = new HRBaseServiceHelper("tspr_argintv").queryOne("arranger", argIntv.getPkValue());
        String title = ResManager.loadKDString("面试评价已提交", "IntvEvlHelper_0", "tsc-tspr-business", new Object[0]);
        String content = ResManager.loadKDString("面试官已提交面试评价，请查看。", "IntvEvlHelper_1", "tsc-tspr-business",
                new Object[0]);
        MessageCenterServiceHelper.sendMessage("tspr_intvevl", intvEvl.getPkValue(),
                Collections.singletonList(arrangement.getLong("arranger.id")), title, content);
    }

    /**
     * 评价进度“已提交数/评价数”；全部提交后评价状态为 B（已完成），否则 A
     */
    private void updateEvlProgress(String entityName, Map<Object, Integer> statusMap, DynamicObject task) {
        // Example: statuses {e1=1, e2=0, e3=1} give submitted 2, progress "2/3" and status A. Once
        // all three are 1, the result becomes "3/3" and B. An empty map gives "0/0" and B, because
        // 0 equals 0.
        long submitted = statusMap.values().stream().filter(status -> status == 1).count();
        // A bare object with only id, progress and status is passed to updateOne.
        DynamicObject row = new DynamicObject(entityName);
        row.set("id", task.getPkValue());
        row.set("evlprogress", submitted + "/" + statusMap.size());
        row.set("evlstatus", submitted == statusMap.size() ? "B" : "A");
        new HRBaseServiceHelper(entityName).updateOne(row);
    }
}
