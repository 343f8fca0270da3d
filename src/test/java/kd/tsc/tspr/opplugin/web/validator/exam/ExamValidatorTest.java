/*
 * Runs each exam save plugin on a logically deleted row, a live row and a new row. Only the
 * deleted row is refused, and it stays as stored.
 */
package kd.tsc.tspr.opplugin.web.validator.exam;

import static kd.tsc.tspr.OperationTestSupport.errors;
import static kd.tsc.tspr.OperationTestSupport.row;
import static kd.tsc.tspr.OperationTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.fasterxml.jackson.databind.JsonNode;

/** ExamValidator 与 ExamWrittenValidator：已逻辑删除的考试不能保存 */
class ExamValidatorTest {

    @ParameterizedTest
    @CsvSource({"tspr_examination, ExaminationSaveOp", "tspr_examwritten, ExamWrittenSaveOp"})
    void deletedExamIsRefused(String entity, String op) throws Exception {
        // Row 5 carries isdelete, and the third data row has no id, so it is inserted.
        JsonNode r = run("""
            {'db': {'%1$s': [{'id': 5, 'name': 'a', 'isdelete': true}, {'id': 6}]}, 'operation': {'entity': '%1$s',
             'key': 'save', 'type': 'save', 'plugins': ['kd.tsc.tspr.opplugin.web.op.exam.%2$s'],
             'data': [{'id': 5, 'name': 'x'}, {'id': 6, 'name': 'y'}, {'name': 'z'}]}}""".formatted(entity, op));
        assertEquals("数据不存在或已被删除。\n", errors(r));
        // The single error carries pk 5. Row 5 keeps name a, row 6 takes y, and the inserted row
        // brings the table to 3.
        assertEquals(5, r.path("errors").get(0).path("pk").asLong());
        assertEquals("a", row(r, entity, 5).path("name").asText());
        assertEquals("y", row(r, entity, 6).path("name").asText());
        assertEquals(3, r.path("db").path(entity).size());
    }
}
