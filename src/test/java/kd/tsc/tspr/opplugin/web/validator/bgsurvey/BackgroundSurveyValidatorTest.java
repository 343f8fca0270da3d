/*
 * Checks that saving a new background survey for an application file that already has one is
 * refused, while edits and other files pass.
 */
package kd.tsc.tspr.opplugin.web.validator.bgsurvey;

import static kd.tsc.tspr.OperationTestSupport.errors;
import static kd.tsc.tspr.OperationTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

class BackgroundSurveyValidatorTest {

    /**
     * Runs the save plugin against one stored survey, id 5, for file 1.
     */
    private static JsonNode save(String data) throws Exception {
        return run("""
            {'db': {'tspr_bgsurvey': [{'id': 5, 'appfile': {'id': 1}}]}, 'operation': {'entity': 'tspr_bgsurvey',
             'key': 'save', 'type': 'save', 'plugins': ['kd.tsc.tspr.opplugin.web.op.bgsurvey.BackgroundSurveySaveOp'],
             'data': %s}}""".formatted(data));
    }

    @Test
    void onlyOneNewSurveyPerAppFile() throws Exception {
        JsonNode r = save("[{'appfile': {'id': 1}}]");
        assertEquals("该应聘档案已存在背景调查，不能重复新增。\n", errors(r));
        // The refused row is not stored, so the table keeps its single row.
        assertEquals(1, r.path("db").path("tspr_bgsurvey").size());
        assertEquals("", errors(save("[{'appfile': {'id': 2}}]")));
        // Saving survey 5 again is not a new row, so it passes.
        assertEquals("", errors(save("[{'id': 5, 'note': 'x'}]")));
        // 批量保存不校验
        assertEquals(3, save("[{'appfile': {'id': 1}}, {'appfile': {'id': 1}}]").path("db").path("tspr_bgsurvey").size());
    }
}
