/*
 * Runs the position plugins through op, which builds an operation on tspr_position from a db, key,
 * operation type, variables, plugin class and data rows. The tests cover attachment copying on
 * save, one approval bill per position on submit, and commit making positions effective with
 * snapshot switching and notification. They also cover guarded modify, status changes that stop
 * adverts, delete, and the manage bill writing the recruitment process back to positions.
 */
package kd.tsc.tspr.opplugin.web.op.position;

import static kd.tsc.tspr.OperationTestSupport.errors;
import static kd.tsc.tspr.OperationTestSupport.row;
import static kd.tsc.tspr.OperationTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.fasterxml.jackson.databind.JsonNode;

class PositionOpTest {

    static JsonNode op(String db, String op, String key, String type, String vars, String data) throws Exception {
        return run("""
            {'db': %s, 'operation': {'entity': 'tspr_position', 'key': '%s', 'type': '%s', 'variables': %s,
             'plugins': ['kd.tsc.tspr.opplugin.web.op.position.%s'], 'data': %s}}""".formatted(db, key, type, vars, op, data));
    }

    @Test
    void saveCopiesAttachmentsToFirstPosition() throws Exception {
        // copyid 5 names the position whose attachments are copied. Two new positions are saved,
        // but attachment 9 is copied only once.
        JsonNode r = op("{'bos_attachment': [{'id': 9, 'entity': 'tspr_position', 'pkid': 5, 'name': 'jd'}]}",
                "PositionSaveOp", "save", "save", "{'copyid': '5'}", "[{'name': 'a'}, {'name': 'b'}]");
        JsonNode attachments = r.path("db").path("bos_attachment");
        assertEquals(2, r.path("db").path("tspr_position").size());
        assertEquals(2, attachments.size());
        // The copy's pkid is the id of the first saved position.
        assertEquals(r.path("db").path("tspr_position").get(0).path("id"), attachments.get(1).path("pkid"));
        assertEquals("jd", attachments.get(1).path("name").asText());
    }

    @Test
    void submitOpensOneBillInApprovalPerPosition() throws Exception {
        String ok = "'entryjob': 3, 'issexlimit': true, 'isedulimit': true, 'isagelimit': true, 'isworkexplimit': true";
        // %s and %1$s both insert the same flag list, so the two rows differ only in id.
        JsonNode r = op("{'tspr_position': [{'id': 1}, {'id': 2}]}", "PositionSubmitOp", "submit", "save", "{}",
                "[{'id': 1, %s}, {'id': 2, %1$s}]".formatted(ok));
        JsonNode bills = r.path("db").path("tspr_positionbill");
        assertEquals(2, bills.size());
        for (int i = 0; i < 2; i++) {
            // One bill per position, in data order, each with billstatus B and datastatus 2.
            assertEquals(i + 1 + " B 2", bills.get(i).path("position").asText() + " "
                    + bills.get(i).path("billstatus").asText() + " " + bills.get(i).path("datastatus").asText());
        }
    }

    @Test
    void commitMakesPositionsEffective() throws Exception {
        String ok = "'positionstatus': 'B', 'isrecnumlimit': true, 'isagelimit': true, 'isworkexplimit': true";
        // Position 1 has current snapshot 7 and a principal with id 21; position 2 has neither.
        JsonNode r = op("""
            {'tspr_position': [{'id': 1, 'vid': 7, 'name': 'P', %s, 'posprin': [{'fbasedataid': {'id': 21}}]},
              {'id': 2, %1$s}], 'tspr_possnapshot': [{'id': 7, 'position': {'id': 1}, 'enable': '1'}]}""".formatted(ok),
                "PositionCommitOp", "commit", "save", "{}", "[{'id': 1}, {'id': 2}]");
        for (long id = 1; id <= 2; id++) {
            JsonNode position = row(r, "tspr_position", id);
            // Both positions end with positionstatus A and status C.
            assertEquals("A C", position.path("positionstatus").asText() + " " + position.path("status").asText());
            // Each position's vid then points at an enabled snapshot of itself.
            JsonNode snapshot = row(r, "tspr_possnapshot", position.path("vid").asLong());
            assertEquals(id + " 1", snapshot.path("position").asText() + " " + snapshot.path("enable").asText());
        }
        // Old snapshot 7 is disabled, so position 1 now points at a new one.
        assertEquals("0", row(r, "tspr_possnapshot", 7).path("enable").asText());
        JsonNode messages = r.path("db").path("msg_message");
        assertEquals(1, messages.size());
        // Only position 1 has a principal, so one message about position 1 goes to 21.
        assertEquals("1 [21]", messages.get(0).path("bizid").asText() + " " + messages.get(0).path("receivers").asText());
    }

    @Test
    void modifyIsRefusedOutsideRecruitingOrWhileBillInApproval() throws Exception {
        // Position 1 is in A with bill PB-5 in datastatus 2. Position 2 is in C with bill PB-6 in
        // datastatus 3. Position 3 is in B with no bill.
        JsonNode r = op("""
            {'tspr_position': [{'id': 1, 'positionstatus': 'A'}, {'id': 2, 'positionstatus': 'C'}, {'id': 3, 'positionstatus': 'B'}],
             'tspr_positionbill': [{'id': 5, 'billno': 'PB-5', 'position': {'id': 1}, 'datastatus': '2'},
              {'id': 6, 'billno': 'PB-6', 'position': {'id': 2}, 'datastatus': '3'}]}""",
                "PositionModifyOp", "modify", "donothing", "{}", "[{'id': 1}, {'id': 2}, {'id': 3}]");
        // Positions 1 and 3 are refused in data order and 2 passes; 1's error names bill PB-5.
        assertEquals(2, r.path("errors").size());
        assertEquals(1, r.path("errors").get(0).path("pk").asLong());
        assertTrue(errors(r).contains("审批单PB-5"));
        assertEquals(3, r.path("errors").get(1).path("pk").asLong());
    }

    @ParameterizedTest
    @CsvSource({"stop_donothing, A, C, D", "posclose_donothing, A, D, D", "posclose_notips, C, D, D", "posstart_donothing, C, A, S"})
    void statusChangeStopsAdvertsOfPausedOrClosedPositions(String key, String from, String to, String advert) throws Exception {
        // Each row gives the key, starting status, expected status and expected status of advert
        // 5. Advert 6 belongs to position 2 and stays S in every case.
        JsonNode r = op("""
            {'tspr_position': [{'id': 1, 'positionstatus': '%s', 'advertnum': 2}], 'tspr_advertdetail': [
              {'id': 5, 'position': {'id': 1}, 'status': 'S'}, {'id': 6, 'position': {'id': 2}, 'status': 'S'}]}""".formatted(from),
                "PositionStatusChangeOp", key, "donothing", "{}", "[{'id': 1}]");
        assertEquals(to, row(r, "tspr_position", 1).path("positionstatus").asText());
        assertEquals(advert, row(r, "tspr_advertdetail", 5).path("status").asText());
        assertEquals("S", row(r, "tspr_advertdetail", 6).path("status").asText());
        // Stopping or closing zeroes advertnum along with stopping advert 5; starting keeps advert
        // 5 published and advertnum 2.
        assertEquals("S".equals(advert) ? 2 : 0, row(r, "tspr_position", 1).path("advertnum").asInt());
    }

    @Test
    void deleteRemovesAuditedPositions() throws Exception {
        // Positions with status C and A are both removed.
        JsonNode r = op("{'tspr_position': [{'id': 1, 'status': 'C'}, {'id': 2, 'status': 'A'}]}",
                "PositionDeleteOp", "delete", "delete", "{}", "[{'id': 1}, {'id': 2}]");
        assertTrue(r.path("success").asBoolean());
        assertEquals(0, r.path("db").path("tspr_position").size());
    }

    @Test
    void manageSaveWritesRecruitmentProcessToPositions() throws Exception {
        // Each manage row's recruproc is written to the position it references, and the manage
        // rows themselves are stored.
        JsonNode r = run("""
            {'db': {'tspr_position': [{'id': 1}, {'id': 2}]}, 'operation': {'entity': 'tspr_positionmanage',
             'key': 'save', 'type': 'save', 'plugins': ['kd.tsc.tspr.opplugin.web.op.position.PositionManageSaveOp'],
             'data': [{'position': {'id': 1}, 'recruproc': {'id': 8}}, {'position': {'id': 2}, 'recruproc': {'id': 9}}]}}""");
        assertEquals(2, r.path("db").path("tspr_positionmanage").size());
        assertEquals(8, row(r, "tspr_position", 1).path("recruproc").path("id").asLong());
        assertEquals(9, row(r, "tspr_position", 2).path("recruproc").path("id").asLong());
    }
}
