/*
 * Checks the refusal messages of the advert list operations: refresh, top, urgent and their undo,
 * stop, and start. One fixture holds adverts in various statuses and channels plus open approval
 * bills. Each test runs an operation key on chosen ids and compares the joined messages; adverts
 * that draw no message have passed.
 */
package kd.tsc.tspr.opplugin.web.validator.advert;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.tsc.tspr.OperationTestSupport;

class AdvertOpValidatorTest {

    /** 按操作与广告id运行，返回各条错误；wf 为是否绑定审批流 */
    private static String errors(String key, boolean wf, String ids) throws Exception {
        // wf adds a workflow binding for the approval bill entity. The regex turns "1,2,3" into
        // "{'id':1},{'id':2},{'id':3}". Channel 12's name 插件渠道 reappears in the stop message, and
        // channel 13 has isneedaudit set.
        return OperationTestSupport.errors(OperationTestSupport.run("""
            {'db': {'tspr_advertchannel': [{'id': 10}, {'id': 13, 'isneedaudit': true}],
              'wf_binding': [%s],
              'tspr_advertdetail': [
                {'id': 1, 'status': 'S', 'channel': {'id': 11, 'advertisement': 'D'}},
                {'id': 2, 'status': 'D', 'channel': 10},
                {'id': 3, 'status': 'S', 'istop': true, 'isurgent': true, 'channel': 10},
                {'id': 4, 'status': 'S', 'channel': {'id': 12, 'advertisement': 'C', 'name': '插件渠道'}},
                {'id': 5, 'status': 'S', 'channel': 10},
                {'id': 6, 'status': 'D', 'channel': 10, 'position': {'id': 2, 'positionstatus': 'D'}},
                {'id': 8, 'status': 'E', 'channel': 10, 'enddate': '2020-01-01'},
                {'id': 9, 'status': 'D', 'channel': 13}],
              'tspr_advertapproval': [{'id': 21, 'billno': 'GGSP-1', 'billstatus': 'B', 'advert': {'id': 5}},
                {'id': 22, 'billno': 'GGSP-2', 'billstatus': 'A', 'advert': {'id': 9}},
                {'id': 23, 'billno': 'GGSP-3', 'billstatus': 'C', 'advert': {'id': 2}}]},
             'operation': {'entity': 'tspr_advertdetail', 'key': '%s', 'data': [%s],
              'plugins': ['kd.tsc.tspr.opplugin.web.op.advert.AdvertListOp']}}"""
                .formatted(wf ? "{'entity': 'tspr_advertapproval'}" : "", key, ids.replaceAll("(\\d+)", "{'id':$1}"))));
    }

    @Test
    void refreshTopUrgentRules() throws Exception {
        // Three ids but only two refresh messages: advert 3 passes refresh and is refused only by
        // top and urgent, where its istop and isurgent flags are already set.
        assertEquals("线下发布的广告无刷新操作。\n仅已发布的广告允许刷新。\n", errors("refreashadvert", true, "1,2,3"));
        assertEquals("线下发布的广告无置顶操作。\n仅已发布的广告允许置顶。\n状态已为置顶，无需再次置顶。\n",
                errors("top", true, "1,2,3"));
        assertEquals("线下发布的广告无加急操作。\n仅已发布的广告允许加急。\n状态已为加急，无需再次加急。\n",
                errors("urgent", true, "1,2,3"));
        // Only one message, because advert 3 is already top and urgent, so its undo passes.
        assertEquals("广告未置顶。\n", errors("untop", true, "2,3"));
        assertEquals("广告未加急。\n", errors("unurgent", true, "2,3"));
    }

    @Test
    void stopRules() throws Exception {
        // Advert 3 passes, and the open bill GGSP-1 in status B blocks advert 5. stopadvertall
        // must give exactly the same lines.
        String expected = "仅已发布的广告允许停用。\n插件发布广告的停用仅做内部记录，请您前往插件渠道渠道手动停用。\n"
                + "当前招聘广告存在未完结的审批单GGSP-1，请先将审批单撤回。\n";
        assertEquals(expected, errors("stopadvert", true, "2,4,5,3"));
        assertEquals(expected, errors("stopadvertall", true, "2,4,5,3"));
    }

    @Test
    void startRules() throws Exception {
        // Five ids give four messages. Advert 2 passes although bill GGSP-3 in status C points at
        // it, while GGSP-2 in status A blocks advert 9.
        assertEquals("广告所属职位已关闭，不允许启用。\n仅已停用或发布失败的广告允许启用。\n"
                + "广告结束日期早于今天，请修改结束日期后再启用。\n当前广告存在未完结的审批单GGSP-2，无法提交新的启用广告申请。\n",
                errors("startadvert", true, "6,3,8,9,2"));
        // Without a workflow binding, only the missing-flow message comes back, and advert 9's
        // open bill is not reported.
        assertEquals("提交审批未找到对应审批流，提交审批失败，请联系管理员进行配置！\n", errors("startadvert", false, "9,2"));
    }
}
