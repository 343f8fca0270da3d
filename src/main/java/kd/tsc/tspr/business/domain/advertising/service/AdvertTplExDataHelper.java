/*
 * For each position touched by the given adverts, counts how many of its adverts are stored with
 * status S and writes that number to the position's advertnum.
 */
package kd.tsc.tspr.business.domain.advertising.service;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 广告模板扩展数据
 */
public class AdvertTplExDataHelper {

    private static final AdvertTplExDataHelper INSTANCE = new AdvertTplExDataHelper();

    public static AdvertTplExDataHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 重算广告所属职位的已发布广告数
     */
    public void calculatePosAdvNum(DynamicObject[] adverts) {
        // The Set keeps each position once, and adverts with position id 0 are skipped. For
        // example, adverts on positions 7, 7 and none lead to a single update of position 7.
        Set<Long> positionIds = Arrays.stream(adverts).map(advert -> advert.getLong("position.id"))
                .filter(id -> id != 0L).collect(Collectors.toSet());
        HRBaseServiceHelper advertHelper = new HRBaseServiceHelper("tspr_advertdetail");
        HRBaseServiceHelper positionHelper = new HRBaseServiceHelper("tspr_position");
        for (Long positionId : positionIds) {
            // The count comes from the store, not from the adverts passed in, so their status must
            // already be saved for the count to include them.
            int advertNum = advertHelper.count(new QFilter[]{new QFilter("position", "=", positionId),
                    new QFilter("status", "=", "S")});
            // A fresh object holding only id and advertnum is passed to updateOne, so the update
            // carries just these two fields.
            DynamicObject position = new DynamicObject("tspr_position");
            position.set("id", positionId);
            position.set("advertnum", advertNum);
            positionHelper.updateOne(position);
        }
    }
}
