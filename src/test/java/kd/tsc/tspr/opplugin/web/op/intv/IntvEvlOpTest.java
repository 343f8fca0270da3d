/*
 * Compares saving and submitting interview evaluation 5, a draft (A) by interviewer 40 under
 * interview task 10. It belongs to arrangement 20, arranged by user 30, and to file task 11.
 * Evaluation 4 of the same task is already submitted (B). Both keys replace old answer 6 with the
 * answer from customlabeldata. Only submit moves evaluation 5 to B, stamps its time, updates
 * progress on all three task levels, closes the interviewer's to-do and messages the arranger.
 */
package kd.tsc.tspr.opplugin.web.op.intv;

import static kd.tsc.tspr.OperationTestSupport.row;
import static kd.tsc.tspr.OperationTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

class IntvEvlOpTest {

    /** 面试任务 10 的评价 4（已提交）与 5（暂存），评价 5 有旧答案 */
    private static JsonNode evl(String key, String op) throws Exception {
        return run("""
            {'db': {'tspr_argintv': [{'id': 20, 'arranger': 30}], 'tspr_intvtask': [{'id': 10}], 'tspr_appfiletask': [{'id': 11}],
              'tspr_intvevl': [{'id': 4, 'intvtask': 10, 'billstatus': 'B'}, {'id': 5, 'intvtask': 10, 'billstatus': 'A',
               'interviewer': 40, 'appfiletask': 11, 'argintv': 20}], 'tspr_intvevlans': [{'id': 6, 'intvevl': 5}],
              'msg_todo': [{'id': 7, 'entity': 'tspr_intvtask', 'bizid': '10', 'receiver': 40, 'status': 'open'}]},
             'operation': {'entity': 'tspr_intvevl', 'key': '%s', 'type': 'save', 'data': [{'id': 5}],
              'variables': {'customlabeldata': [{'answer': 'good'}]}, 'plugins': ['kd.tsc.tspr.opplugin.web.op.intv.%s']}}"""
                .formatted(key, op));
    }

    /**
     * Exactly one answer row may remain, tied to evaluation 5 and holding the new answer, so old
     * row 6 is gone.
     */
    private static void assertAnswersReplaced(JsonNode r) {
        JsonNode answers = r.path("db").path("tspr_intvevlans");
        assertEquals(1, answers.size());
        assertEquals("5 good", answers.get(0).path("intvevl").asText() + " " + answers.get(0).path("answer").asText());
    }

    @Test
    void saveKeepsSavedStateAndAnswers() throws Exception {
        // Saving keeps the draft state A.
        JsonNode r = evl("save", "IntvEvlSaveBillOp");
        assertEquals("A", row(r, "tspr_intvevl", 5).path("billstatus").asText());
        assertAnswersReplaced(r);
        // Saving leaves the to-do open.
        assertEquals("open", row(r, "msg_todo", 7).path("status").asText());
    }

    @Test
    void submitCompletesTaskAndTellsArranger() throws Exception {
        JsonNode r = evl("submit", "IntvEvlBillOp");
        JsonNode evl = row(r, "tspr_intvevl", 5);
        assertEquals("B", evl.path("billstatus").asText());
        assertFalse(evl.path("interviewevaluationtime").isMissingNode());
        assertAnswersReplaced(r);
        for (String task : new String[]{"tspr_appfiletask", "tspr_intvtask", "tspr_argintv"}) {
            JsonNode row = r.path("db").path(task).get(0);
            // 2/2 means both evaluations of task 10 count as submitted after this one.
            assertEquals("2/2 B", row.path("evlprogress").asText() + " " + row.path("evlstatus").asText());
        }
        // Interviewer 40's to-do for task 10 is closed.
        assertEquals("done", row(r, "msg_todo", 7).path("status").asText());
        // The message goes to arranger 30 only.
        assertEquals("[30]", r.path("db").path("msg_message").get(0).path("receivers").asText());
    }
}
