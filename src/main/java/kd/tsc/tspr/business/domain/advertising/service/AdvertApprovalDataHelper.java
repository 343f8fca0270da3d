/*
 * Loads, finds and deletes advert approval bills through one shared helper bound to
 * tspr_advertapproval. When bills are deleted, it also clears the approval status on the adverts
 * they point to. The batch delete reads the bills before deleting them, so their advert references
 * are still readable.
 */
package kd.tsc.tspr.business.domain.advertising.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 广告审批单数据
 */
public class AdvertApprovalDataHelper {

    private static final AdvertApprovalDataHelper INSTANCE = new AdvertApprovalDataHelper();

    private final HRBaseServiceHelper approvalHelper = new HRBaseServiceHelper("tspr_advertapproval");

    public static AdvertApprovalDataHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 根据id加载审批单
     */
    public DynamicObject[] loadApprovalData(List<Long> approvalIds) {
        return approvalHelper.loadDynamicObjectArray(approvalIds.toArray());
    }

    /**
     * 广告未完结（暂存、审批中）的审批单
     */
    public DynamicObject[] getNoEndApproval(Long advertId) {
        // Both filters must hold: the bill belongs to this advert and its status is A or B. Bills
        // in any other status are not returned.
        return approvalHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("advert", "=", advertId),
                new QFilter("billstatus", "in", new String[]{"A", "B"})});
    }

    /**
     * 删除审批单并清空其广告的审批状态
     */
    public void deleteApprovalAndUpdateAdvert(Long approvalId) {
        deleteApprovalAndUpdateAdvertByAdvertApprovalIds(Collections.singletonList(approvalId));
    }

    /**
     * 批量删除审批单并清空其广告的审批状态
     */
    public void deleteApprovalAndUpdateAdvertByAdvertApprovalIds(List<Long> approvalIds) {
        // Each advert is a new object holding only id and approvestatus, so the update receives
        // just these two fields for that advert.
        DynamicObject[] adverts = Arrays.stream(loadApprovalData(approvalIds)).map(approval -> {
            DynamicObject advert = new DynamicObject("tspr_advertdetail");
            advert.set("id", approval.getLong("advert.id"));
            advert.set("approvestatus", "");
            return advert;
        }).toArray(DynamicObject[]::new);
        // The bills were loaded above first, because once they are deleted their advert ids can no
        // longer be read from them.
        approvalHelper.delete(approvalIds);
        new HRBaseServiceHelper("tspr_advertdetail").update(adverts);
    }
}
