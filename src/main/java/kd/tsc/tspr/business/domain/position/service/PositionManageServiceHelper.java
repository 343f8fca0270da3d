/*
 * Reads the management records of several positions at once, filtered with an in condition on
 * position id. It returns the position, security level, authorizer and recruitment process fields.
 */
package kd.tsc.tspr.business.domain.position.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位管理信息查询
 */
public class PositionManageServiceHelper {

    public static DynamicObject[] getManageInfoByPositionIds(List<Long> positionIds) {
        return new HRBaseServiceHelper("tspr_positionmanage").query("id,position,seclevel,authorizer,recruproc",
                new QFilter[]{new QFilter("position.id", "in", positionIds)});
    }
}
