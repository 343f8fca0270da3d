/*
 * Carries out position operations: saving with default statuses, notifying owners once a position
 * takes effect, stopping live adverts when a position is closed or paused, and creating one
 * approval bill per submitted position. PositionBillService calls afterPositionEffect after
 * approval. The advert step hands its stopped adverts to AdvertTplExDataHelper for recounting. A
 * stateless singleton is shared through getInstance.
 */
package kd.tsc.tspr.business.domain.position.service;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.message.MessageCenterServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tspr.business.domain.advertising.service.AdvertTplExDataHelper;

/**
 * 招聘职位操作
 */
public class PositionOperateService {

    private static final PositionOperateService INSTANCE = new PositionOperateService();

    public static PositionOperateService getInstance() {
        return INSTANCE;
    }

    /**
     * 保存职位，新职位为草稿
     */
    public void savePosition(DynamicObject[] positions) {
        for (DynamicObject position : positions) {
            // Only empty values get defaults, so a position saved again keeps its current states,
            // while a new one starts as draft B with status A.
            if (HRStringUtils.isEmpty(position.getString("positionstatus"))) {
                position.set("positionstatus", "B");
            }
            if (HRStringUtils.isEmpty(position.getString("status"))) {
                position.set("status", "A");
            }
        }
        new HRBaseServiceHelper("tspr_position").save(positions);
    }

    /**
     * 职位生效后通知职位负责人
     */
    public void afterPositionEffect(DynamicObject[] positions) {
        String title = ResManager.loadKDString("招聘职位已生效", "PositionOperateService_0", "tsc-tspr-business", new Object[0]);
        for (DynamicObject position : positions) {
            // Receivers are the ids from the posprin collection. A position with no owners is
            // skipped, and each position sends its own message.
            List<Long> receivers = position.getDynamicObjectCollection("posprin").stream()
                    .map(prin -> prin.getLong("fbasedataid.id")).collect(Collectors.toList());
            if (receivers.isEmpty()) {
                continue;
            }
            // Locale.ROOT keeps the formatting independent of the server locale. The position name
            // fills the %s.
            String content = String.format(Locale.ROOT, ResManager.loadKDString("您负责的招聘职位%s已生效。",
                    "PositionOperateService_1", "tsc-tspr-business", new Object[0]), position.getString("name"));
            MessageCenterServiceHelper.sendMessage("tspr_position", position.getPkValue(), receivers, title, content);
        }
    }

    /**
     * 职位关闭或暂停后，停止职位已发布的广告并重算职位广告数
     */
    public void afterStatusPosition(DynamicObject[] positions, String positionStatus) {
        // Any status other than D or C returns at once and leaves the adverts alone.
        if (!"D".equals(positionStatus) && !"C".equals(positionStatus)) {
            return;
        }
        List<Long> positionIds = Arrays.stream(positions).map(position -> position.getLong("id")).collect(Collectors.toList());
        HRBaseServiceHelper advertHelper = new HRBaseServiceHelper("tspr_advertdetail");
        DynamicObject[] adverts = advertHelper.loadDynamicObjectArray(new QFilter[]{
                new QFilter("position.id", "in", positionIds), new QFilter("status", "=", "S")});
        Date stopTime = new Date();
        for (DynamicObject advert : adverts) {
            advert.set("status", "D");
            advert.set("stoptime", stopTime);
        }
        advertHelper.update(adverts);
        AdvertTplExDataHelper.getInstance().calculatePosAdvNum(adverts);
    }

    /**
     * 提交职位：每个职位生成一张审批中的职位单据
     */
    public void afterSubmitPositionBatch(DynamicObject[] positions) {
        HRBaseServiceHelper billHelper = new HRBaseServiceHelper("tspr_positionbill");
        for (DynamicObject position : positions) {
            long positionId = position.getLong("id");
            // Counts the position's existing bills to number the new one. For example, if position
            // 1001 already has two bills, the new bill is PB1001-3.
            int billCount = billHelper.count(new QFilter[]{new QFilter("position.id", "=", positionId)});
            // A bill is created for each position even when earlier bills for it are still in
            // approval, and each bill is saved separately.
            DynamicObject bill = billHelper.generateEmptyDynamicObject();
            bill.set("billno", "PB" + positionId + "-" + (billCount + 1));
            bill.set("position", positionId);
            bill.set("billstatus", "B");
            bill.set("datastatus", "2");
            billHelper.save(bill);
        }
    }
}
