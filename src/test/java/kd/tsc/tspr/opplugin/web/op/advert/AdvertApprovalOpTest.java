/*
 * Runs the detail-page and list delete operations of the advert approval bill against two pending
 * bills, 201 and 202. Each bill links to its own advert, 101 and 102, whose approvestatus is A.
 * Both bills are selected in each run. After the detail delete, one bill remains and advert 101's
 * approvestatus is cleared to an empty string. The list delete removes both bills and clears
 * advert 102 as well.
 */
package kd.tsc.tspr.opplugin.web.op.advert;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

import kd.tsc.tspr.OperationTestSupport;

/** 广告审批单详情页删除与列表删除 */
class AdvertApprovalOpTest {

    /**
     * Fills the operation key and plugin class name into the same two-bill fixture, so the two
     * tests differ only in these.
     */
    private static JsonNode run(String plugin, String key) throws Exception {
        return OperationTestSupport.run("""
            {'db': {'tspr_advertdetail': [{'id': 101, 'approvestatus': 'A'}, {'id': 102, 'approvestatus': 'A'}],
              'tspr_advertapproval': [{'id': 201, 'billstatus': 'A', 'advert': {'id': 101}},
                {'id': 202, 'billstatus': 'A', 'advert': {'id': 102}}]},
             'operation': {'entity': 'tspr_advertapproval', 'key': '%s', 'data': [{'id': 201}, {'id': 202}],
              'plugins': ['kd.tsc.tspr.opplugin.web.op.advert.%s']}}""".formatted(key, plugin));
    }

    @Test
    void detailDeleteRemovesBillAndClearsAdvert() throws Exception {
        JsonNode result = run("AdvertApprovalDetailOp", "advertdelete");
        // Two bills are selected, but only one is expected to be gone after the detail delete.
        assertEquals(1, result.path("db").path("tspr_advertapproval").size());
        assertEquals("", OperationTestSupport.row(result, "tspr_advertdetail", 101).path("approvestatus").asText());
    }

    @Test
    void listDeleteRemovesEverySelectedBill() throws Exception {
        JsonNode result = run("AdvertApprovalListOp", "advertlistdelete");
        // Every selected bill is removed by the list delete.
        assertEquals(0, result.path("db").path("tspr_advertapproval").size());
        assertEquals("", OperationTestSupport.row(result, "tspr_advertdetail", 102).path("approvestatus").asText());
    }
}
