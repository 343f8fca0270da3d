/*
 * Deleting approval bills from the list refuses bills in status B and in status E, each with its
 * own message, and both rows stay stored.
 */
package kd.tsc.tspr.opplugin.web.validator.advert;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

import kd.tsc.tspr.OperationTestSupport;

class AdvertApprovalOpValidatorTest {

    @Test
    void onlySavedBillIsDeleted() throws Exception {
        JsonNode result = OperationTestSupport.run("""
            {'db': {'tspr_advertapproval': [{'id': 201, 'billstatus': 'B', 'advert': 101},
                {'id': 202, 'billstatus': 'E', 'advert': 102}]},
             'operation': {'entity': 'tspr_advertapproval', 'key': 'advertlistdelete', 'data': [{'id': 201}, {'id': 202}],
              'plugins': ['kd.tsc.tspr.opplugin.web.op.advert.AdvertApprovalListOp']}}""");
        // One line per bill, in data order: B is reported as under approval and E as discarded.
        assertEquals("广告审批单据状态为审批中，不允许删除。\n广告审批单据状态为废弃，不允许删除。\n",
                OperationTestSupport.errors(result));
        assertEquals(2, result.path("db").path("tspr_advertapproval").size());
    }
}
