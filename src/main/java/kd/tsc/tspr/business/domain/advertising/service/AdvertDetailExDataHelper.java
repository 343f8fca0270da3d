/*
 * Reads and saves advert detail rows, by id or by filters, through one helper bound to
 * tspr_advertdetail. The helper is held by the shared instance.
 */
package kd.tsc.tspr.business.domain.advertising.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 广告详情数据
 */
public class AdvertDetailExDataHelper {

    private static final AdvertDetailExDataHelper INSTANCE = new AdvertDetailExDataHelper();

    private final HRBaseServiceHelper advertHelper = new HRBaseServiceHelper("tspr_advertdetail");

    public static AdvertDetailExDataHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 根据id查询广告详情
     */
    public DynamicObject[] queryAdvertDetail(Long[] ids) {
        // The ids array is passed straight to the load, and the rows come back as an array.
        return advertHelper.loadDynamicObjectArray(ids);
    }

    /**
     * 按条件查询广告详情（order 为空时按存储顺序）
     */
    public DynamicObject[] getAdvertListByFilter(QFilter[] filters, String order) {
        return advertHelper.loadDynamicObjectArray(filters);
    }

    /**
     * 保存广告详情
     */
    public void saveAdvertDetail(List<DynamicObject> adverts) {
        // The list is turned into an array and saved in a single call. An empty list gives an
        // empty array.
        advertHelper.save(adverts.toArray(new DynamicObject[0]));
    }
}
