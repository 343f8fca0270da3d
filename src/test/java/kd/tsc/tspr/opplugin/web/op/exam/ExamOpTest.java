/*
 * Checks that saving or logically deleting an exam keeps the application-file exam sync rows in
 * step, for both exam entities via parameters. In the fixture, exam 5 on file 1 has sync row 8 of
 * its own type and row 9 of the other type. Only the row whose examtype matches the entity is
 * expected to follow the exam.
 */
package kd.tsc.tspr.opplugin.web.op.exam;

import static kd.tsc.tspr.OperationTestSupport.row;
import static kd.tsc.tspr.OperationTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.fasterxml.jackson.databind.JsonNode;

class ExamOpTest {

    /** 考试 5 在档案 1 下有本类型同步行 8 和另一类型同步行 9 */
    static JsonNode exam(String entity, String op, String type, String other, String data) throws Exception {
        // From op the helper derives the key (save or logicdelexam), the operation type (save or
        // donothing) and the sync plugin by stripping Save or Delete. For example, ExamWrittenSave
        // gives ExamWrittenSaveOp and ExamWrittenAppFileSyncOp. The explicit %1$s does not advance
        // the ordinary argument index.
        return run("""
            {'db': {'%s': [{'id': 5, 'appfile': {'id': 1}}], 'tspr_appfileexam': [
              {'id': 8, 'exam': 5, 'appfile': 1, 'examtype': 'DIC_EXAMTYPE_%s'},
              {'id': 9, 'exam': 5, 'appfile': 1, 'examtype': 'DIC_EXAMTYPE_%s'}]},
             'operation': {'entity': '%1$s', 'key': '%s', 'type': '%s', 'data': %s, 'plugins':
              ['kd.tsc.tspr.opplugin.web.op.exam.%sOp', 'kd.tsc.tspr.opplugin.web.op.exam.%sAppFileSyncOp']}}"""
                .formatted(entity, type, other, op.endsWith("Save") ? "save" : "logicdelexam",
                        op.endsWith("Save") ? "save" : "donothing", data, op, op.replaceAll("Save|Delete", "")));
    }

    @ParameterizedTest
    @CsvSource({"tspr_examination, ExaminationSave, EXAMINATION, WRITTEN", "tspr_examwritten, ExamWrittenSave, WRITTEN, EXAMINATION"})
    void saveKeepsAppFileExamInStep(String entity, String op, String type, String other) throws Exception {
        // Exam 5 moves to file 3, and a second, new exam is saved for file 2.
        JsonNode r = exam(entity, op, type, other, "[{'id': 5, 'appfile': {'id': 3}}, {'appfile': {'id': 2}}]");
        // Row 8 follows the move in place.
        assertEquals(3, row(r, "tspr_appfileexam", 8).path("appfile").asLong());
        // Row 9, of the other type, keeps file 1.
        assertEquals(1, row(r, "tspr_appfileexam", 9).path("appfile").asLong());
        // The new exam gets a third row of this entity's type for file 2.
        JsonNode added = r.path("db").path("tspr_appfileexam").get(2);
        assertEquals("2 DIC_EXAMTYPE_" + type, added.path("appfile").asText() + " " + added.path("examtype").asText());
        assertEquals(3, r.path("db").path("tspr_appfileexam").size());
    }

    @ParameterizedTest
    @CsvSource({"tspr_examination, ExaminationDelete, EXAMINATION, WRITTEN", "tspr_examwritten, ExamWrittenDelete, WRITTEN, EXAMINATION"})
    void logicDeleteDropsSyncRow(String entity, String op, String type, String other) throws Exception {
        // Logical deletion sets isdelete on exam 5.
        JsonNode r = exam(entity, op, type, other, "[{'id': 5}]");
        assertTrue(row(r, entity, 5).path("isdelete").asBoolean());
        // Only row 9, of the other type, survives.
        assertEquals(9, r.path("db").path("tspr_appfileexam").get(0).path("id").asLong());
        assertEquals(1, r.path("db").path("tspr_appfileexam").size());
    }
}
