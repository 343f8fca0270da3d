/*
 * Runs each bill operation plugin on two position bills that start with the same status pair. It
 * then checks each bill's resulting bill status, data status and operation key, and the status of
 * the position linked to bill 5. The position starts in B, so only the audit row shows the
 * operation writing a new value back to it.
 */
package kd.tsc.tspr.opplugin.web.op.position.bill;

import static kd.tsc.tspr.OperationTestSupport.row;
import static kd.tsc.tspr.OperationTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.fasterxml.jackson.databind.JsonNode;

class PositionBillOpTest {

    /**
     * Columns are: operation key, plugin class, starting "billstatus datastatus", expected
     * "billstatus datastatus operationkey", and expected position status. CsvSource trims unquoted
     * values, so "B 2 " arrives as "B 2".
     */
    @ParameterizedTest
    @CsvSource({"submit, PositionBillSubmitedOp, A 1, B 2 , B", "unsubmit, PositionBillUnSubmitOp, B 2, A 1 , B",
            "audit, PositionBillAuditOp, B 2, C 3 , A", "auditnotpass, PositionBillAuditNotPassOp, B 2, D 4 , B",
            "reject, PositionRejectOp, B 2, D 4 reject, B", "discard, PositionBillDiscarOp, A 1, E 4 , B"})
    void billStatusMoves(String key, String op, String from, String to, String positionStatus) throws Exception {
        String[] status = from.split(" ");
        // Bill 6 has no position. %1$s and %2$s give it the same starting pair as bill 5, and
        // explicit indexes do not advance the plain %s sequence, so the key and the plugin still
        // fill the third and fourth plain slots.
        JsonNode r = run("""
            {'db': {'tspr_position': [{'id': 1, 'positionstatus': 'B'}], 'tspr_positionbill': [
              {'id': 5, 'position': {'id': 1}, 'billstatus': '%s', 'datastatus': '%s'}, {'id': 6, 'billstatus': '%1$s', 'datastatus': '%2$s'}]},
             'operation': {'entity': 'tspr_positionbill', 'key': '%s', 'type': 'donothing',
              'plugins': ['kd.tsc.tspr.opplugin.web.op.position.bill.%s'], 'data': [{'id': 5}, {'id': 6}]}}"""
                .formatted(status[0], status[1], key, op));
        for (long id = 5; id <= 6; id++) {
            JsonNode bill = row(r, "tspr_positionbill", id);
            // trim drops the trailing space when no operation key is stored: submit gives "B 2",
            // while reject gives "D 4 reject".
            assertEquals(to, (bill.path("billstatus").asText() + " " + bill.path("datastatus").asText() + " "
                    + bill.path("operationkey").asText()).trim());
        }
        assertEquals(positionStatus, row(r, "tspr_position", 1).path("positionstatus").asText());
    }
}
