/*
 * Drives the advert list operations through AdvertListOp over four adverts of position 1. Adverts
 * 101 and 102 are published (S), 103 is stopped (D), and 104 failed (E) on channel 13, which
 * requires audit. Each test selects some adverts by id, runs one operation key and reads back
 * advert fields, the position's advertnum, and any approval bill or workflow task created. In the
 * stop and start tests, advertnum equals the number of adverts left in status S after the run.
 */
package kd.tsc.tspr.opplugin.web.op.advert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

import kd.tsc.tspr.OperationTestSupport;

class AdvertListOpTest {

    /** 职位1：101 已发布且置顶加急，102 已发布，103 已停用，104 发布失败且渠道需审批 */
    private static JsonNode run(String key, long... ids) throws Exception {
        // Builds the data array from the ids, putting a comma before every entry except the first:
        // ids 101, 102 give {'id':101},{'id':102}.
        StringBuilder data = new StringBuilder();
        for (long id : ids) {
            data.append(data.length() == 0 ? "" : ",").append("{'id':").append(id).append('}');
        }
        // The wf_binding row names tspr_advertapproval, and the start test expects a wf_task for
        // the approval bill the operation creates.
        return OperationTestSupport.run("""
            {'db': {'tspr_advertchannel': [{'id': 10}, {'id': 13, 'isneedaudit': true}],
              'wf_binding': [{'entity': 'tspr_advertapproval'}], 'tspr_position': [{'id': 1}],
              'tspr_advertdetail': [
                {'id': 101, 'status': 'S', 'istop': true, 'isurgent': true, 'channel': 10, 'position': 1},
                {'id': 102, 'status': 'S', 'channel': 10, 'position': 1},
                {'id': 103, 'status': 'D', 'channel': 10, 'position': 1},
                {'id': 104, 'status': 'E', 'channel': 13, 'position': 1}]},
             'operation': {'entity': 'tspr_advertdetail', 'key': '%s', 'data': [%s],
              'plugins': ['kd.tsc.tspr.opplugin.web.op.advert.AdvertListOp']}}""".formatted(key, data));
    }

    private static JsonNode advert(JsonNode result, long id) {
        return OperationTestSupport.row(result, "tspr_advertdetail", id);
    }

    @Test
    void refreshSetsRefreshTime() throws Exception {
        // Neither fixture row has a refreshtime, so its presence on both shows that each selected
        // advert was refreshed.
        JsonNode result = run("refreashadvert", 101, 102);
        assertTrue(result.path("success").asBoolean());
        assertTrue(advert(result, 101).has("refreshtime") && advert(result, 102).has("refreshtime"));
    }

    @Test
    void topAndUrgentSetAndClearFlags() throws Exception {
        // Each call starts from the opposite flag: 102 has neither istop nor isurgent, 101 has
        // both true, so a pass shows the flag actually changed.
        assertTrue(advert(run("top", 102), 102).path("istop").asBoolean());
        assertFalse(advert(run("untop", 101), 101).path("istop").asBoolean());
        assertTrue(advert(run("urgent", 102), 102).path("isurgent").asBoolean());
        assertFalse(advert(run("unurgent", 101), 101).path("isurgent").asBoolean());
    }

    @Test
    void stopStopsAndRecounts() throws Exception {
        // Stopping 101 sets D and a stoptime.
        JsonNode result = run("stopadvert", 101);
        assertEquals("D", advert(result, 101).path("status").asText());
        assertTrue(advert(result, 101).has("stoptime"));
        // Only 102 is still published, so advertnum is 1.
        assertEquals(1, OperationTestSupport.row(result, "tspr_position", 1).path("advertnum").asInt());
    }

    @Test
    void stopAllStopsPublishedAndRecounts() throws Exception {
        // Only 102 is selected; it becomes D.
        JsonNode result = run("stopadvertall", 102);
        assertEquals("D", advert(result, 102).path("status").asText());
        // advertnum 1 matches one published advert left, 101.
        assertEquals(1, OperationTestSupport.row(result, "tspr_position", 1).path("advertnum").asInt());
    }

    @Test
    void startPublishesOrRaisesApprovalBill() throws Exception {
        // 103 sits on channel 10 and is published directly. 104 sits on audited channel 13, so it
        // keeps status E.
        JsonNode result = run("startadvert", 103, 104);
        assertEquals("S", advert(result, 103).path("status").asText());
        assertEquals("E", advert(result, 104).path("status").asText());
        // The only approval bill is the one raised for 104, in billstatus B (approving).
        JsonNode bill = result.path("db").path("tspr_advertapproval").get(0);
        assertEquals("B", bill.path("billstatus").asText());
        assertEquals(104, bill.path("advert").asLong());
        // The created workflow task must point at the new bill's id.
        assertEquals(bill.path("id").asLong(), result.path("db").path("wf_task").get(0).path("billid").asLong());
        // Published after the run: 101, 102 and 103, so 3.
        assertEquals(3, OperationTestSupport.row(result, "tspr_position", 1).path("advertnum").asInt());
        // The operation message is Base64 text of a Java-serialized Pair. Its left side holds the
        // summary: 1 submitted for approval, 1 published directly, 0 waiting to publish.
        byte[] bytes = Base64.getDecoder().decode(result.path("message").asText());
        Pair<?, ?> pair = (Pair<?, ?>) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        assertTrue(pair.getLeft().toString().contains("提交审批1条，直接发布1条，等待发布0条"), pair.getLeft().toString());
    }
}
