/*
 * Saves position management records and copies each record's recruitment process onto its
 * position.
 */
package kd.tsc.tspr.business.domain.position.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位管理信息
 */
public class PositionManageService {

    private static final PositionManageService INSTANCE = new PositionManageService();

    public static PositionManageService getInstance() {
        return INSTANCE;
    }

    /**
     * 保存管理信息，并把招聘流程写回职位
     */
    public void savePositionManage(DynamicObject[] manageInfos) {
        // Management records are saved before the positions are touched. Each position then gets
        // its own updateOne carrying only its id and recruproc.
        new HRBaseServiceHelper("tspr_positionmanage").save(manageInfos);
        HRBaseServiceHelper positionHelper = new HRBaseServiceHelper("tspr_position");
        for (DynamicObject manageInfo : manageInfos) {
            DynamicObject position = positionHelper.generateEmptyDynamicObject();
            position.set("id", manageInfo.getLong("position.id"));
            position.set("recruproc", manageInfo.get("recruproc"));
            positionHelper.updateOne(position);
        }
    }
}
