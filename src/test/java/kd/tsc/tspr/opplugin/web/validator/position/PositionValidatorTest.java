/*
 * Checks the position validators behind submit, commit and the status changes. Each test builds a
 * position table, runs one operation plugin over chosen ids and compares the refusals gathered per
 * id; ids absent from the result have passed.
 */
package kd.tsc.tspr.opplugin.web.validator.position;

import static kd.tsc.tspr.OperationTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.fasterxml.jackson.databind.JsonNode;

class PositionValidatorTest {

    /** 按职位id汇总的错误信息，多条以 | 相连 */
    static Map<Long, String> refused(String op, String key, String vars, String db, String ids) throws Exception {
        // vars fills the operation variables, and ids such as "1, 2" become {'id': 1}, {'id': 2}.
        JsonNode r = run("""
            {'db': %s, 'operation': {'entity': 'tspr_position', 'key': '%s', 'type': 'donothing', 'variables': %s,
             'plugins': ['kd.tsc.tspr.opplugin.web.op.position.%s'], 'data': [%s]}}"""
                .formatted(db, key, vars, op, ids.replaceAll("(\\d+)", "{'id': $1}")));
        // TreeMap keeps ids sorted, so keySet prints as "[1, 9]" whatever the data order.
        Map<Long, String> errors = new TreeMap<>();
        // Messages for the same pk are joined in arrival order, so a then b becomes "a|b".
        r.path("errors").forEach(e -> errors.merge(e.path("pk").asLong(), e.path("message").asText(), (a, b) -> a + "|" + b));
        return errors;
    }

    @Test
    void submitNeedsEntryBothRangeEndsAndUnlimitedOrFilledFields() throws Exception {
        // Position 1 lacks both entry fields and has only the low grade, with neither a limit flag
        // nor a value for sex, education, age or work years. Position 2 shows that one filled age
        // or work-year bound is accepted but only a high job level is not. Position 3 passes with
        // every limit flag set.
        Map<Long, String> errors = refused("PositionSubmitOp", "submit", "{}", """
            {'tspr_position': [{'id': 1, 'lowjobgrade': 2}, {'id': 2, 'entryposition': 4, 'highjoblevel': 3, 'sex': '1',
              'education': 5, 'agedown': 20, 'workexpup': 3}, {'id': 3, 'entryjob': 4, 'lowjoblevel': 1, 'highjoblevel': 3,
              'issexlimit': true, 'isedulimit': true, 'isagelimit': true, 'isworkexplimit': true}]}""", "1, 2, 3");
        assertEquals(Map.of(1L, "拟入职岗位和拟入职职位至少填写一个|请按要求填写职等范围|请按要求填写性别|请按要求填写最低学历"
                + "|请按要求填写年龄|请按要求填写工作年限", 2L, "请按要求填写职级范围"), errors);
    }

    @Test
    void commitChecksRangesHeadCountEntryAndPrincipals() throws Exception {
        // Base fields that every row repeats through %1$s: status B, with the head count, age and
        // work-year limits switched on.
        String ok = "'positionstatus': 'B', 'isrecnumlimit': true, 'isagelimit': true, 'isworkexplimit': true";
        // Eleven user references, one past the limit of ten named in the messages.
        StringBuilder many = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            many.append(i > 1 ? ", " : "").append("{'fbasedataid': {'id': ").append(i).append("}}");
        }
        // %s takes ok, %1$s repeats it, the next plain %s takes many as the second argument, and
        // %2$s repeats that. Equal salary ends of 10 are refused, as is a work-year lower bound of
        // -1. Head count 1000 is refused while 999 passes. User 1 in both lists is named N, and
        // position 10 passes its ranges but is refused for eleven coordinators.
        Map<Long, String> errors = refused("PositionCommitOp", "commit", "{}", """
            {'tspr_position': [{'id': 1, %s, 'salarytype': 5}, {'id': 2, %1$s, 'salaryup': 10, 'salarydown': 10},
              {'id': 3, %1$s, 'isworkexplimit': false, 'workexpup': 5, 'workexpdown': -1},
              {'id': 4, %1$s, 'isagelimit': false}, {'id': 5, %1$s, 'highjobgrade': 2},
              {'id': 6, %1$s, 'isrecnumlimit': false, 'recruitnum': 1000}, {'id': 7, %1$s, 'positionstatus': 'A',
              'isrecnumlimit': false, 'recruitnum': 999, 'entryposition': 4}, {'id': 8, %1$s, 'posprin': [%s]},
              {'id': 9, %1$s, 'posprin': [{'fbasedataid': {'id': 1}}], 'posoridinator': [{'fbasedataid': {'id': 1, 'name': 'N'}}]},
              {'id': 10, %1$s, 'isagelimit': false, 'ageup': 35, 'agedown': 20, 'salaryup': 20, 'salarydown': 10,
              'salarytype': 5, 'currency': 6, 'posoridinator': [%2$s]}]}""".formatted(ok, many),
                "1, 2, 3, 4, 5, 6, 7, 8, 9, 10");
        assertEquals(Map.of(1L, "请按要求填写薪资范围", 2L, "请按要求填写薪资范围", 3L, "请按要求填写工作年限区间",
                4L, "请按要求填写年龄区间", 5L, "请按要求填写职等范围", 6L, "请按要求填写招聘人数|拟入职岗位和拟入职职位至少填写一个",
                8L, "职位交付人最多支持10人", 9L, "职位负责人中的(N)用户与职位协作人中的用户重复", 10L, "职位协作人最多支持10人"), errors);
    }

    @Test
    void commitWithOperationValueGatesStatusAndManageInfo() throws Exception {
        // The operationValue variable 'true' adds checks against the tspr_positionmanage row
        // linked to each position.
        String ok = "'positionstatus': 'B', 'isrecnumlimit': true, 'isagelimit': true, 'isworkexplimit': true";
        // Position 1 in status A is refused with the status message. Position 2, with no manage
        // row, and position 4, with no recruproc, are both refused for the recruitment process.
        // Position 3 with seclevel 1020 lacks an authorizer, while position 4 with 1010 is not
        // asked for one. Position 5 has both and passes.
        Map<Long, String> errors = refused("PositionCommitOp", "commit", "{'operationValue': 'true'}", """
            {'tspr_position': [{'id': 1, %s, 'positionstatus': 'A'}, {'id': 2, %1$s}, {'id': 3, %1$s}, {'id': 4, %1$s},
              {'id': 5, %1$s}], 'tspr_positionmanage': [{'id': 11, 'position': {'id': 1}, 'recruproc': 9},
              {'id': 13, 'position': {'id': 3}, 'seclevel': 1020, 'recruproc': 9}, {'id': 14, 'position': {'id': 4}, 'seclevel': 1010},
              {'id': 15, 'position': {'id': 5}, 'seclevel': 1020, 'authorizer': [{'fbasedataid': 7}], 'recruproc': 9}]}""".formatted(ok),
                "1, 2, 3, 4, 5");
        assertEquals(Map.of(1L, "仅必填字段录入完善，且有新增或者修改字段未提交的，\"草稿\"、\"招聘中\"、\"已暂停\"职位，可以提交并生效",
                2L, "请按要求填写招聘流程", 3L, "请按要求填写授权人", 4L, "请按要求填写招聘流程"), errors);
    }

    /**
     * Columns are: operation key, ids to run, and ids expected refused. Id 9 has no stored row and
     * is refused by each key it is given to.
     */
    @ParameterizedTest
    @CsvSource({"stop_donothing, '9, 1, 3', '[1, 9]'", "posstart_donothing, '2, 3, 4', '[3]'",
            "posclose_notips, '1, 3, 4', '[1]'", "posclose_donothing, '9, 2, 4', '[2, 9]'"})
    void statusChangeNeedsStoredPositionInRightStatus(String key, String ids, String refusedIds) throws Exception {
        // Stored positionstatus/status pairs are 1 B/A, 2 E/C, 3 A/C and 4 C/C.
        Map<Long, String> errors = refused("PositionStatusChangeOp", key, "{}", """
            {'tspr_position': [{'id': 1, 'positionstatus': 'B', 'status': 'A'}, {'id': 2, 'positionstatus': 'E', 'status': 'C'},
              {'id': 3, 'positionstatus': 'A', 'status': 'C'}, {'id': 4, 'positionstatus': 'C', 'status': 'C'}]}""", ids);
        assertEquals(refusedIds, errors.keySet().toString());
    }
}
