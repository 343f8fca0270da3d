/*
 * Finds every position bill linked to one position id and returns its id, bill number and data
 * status for callers that check bill state.
 */
package kd.tsc.tspr.business.domain.position.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位单据数据
 */
public class PositionBillDataHelper {

    public static DynamicObject[] getPositionBillByPositionId(Long positionId) {
        return new HRBaseServiceHelper("tspr_positionbill").query("id,billno,datastatus",
                new QFilter[]{new QFilter("position.id", "=", positionId)});
    }
}
