/*
 * Tells whether a recruitment stage is flagged as an offer stage.
 */
package kd.tsc.tspr.business.domain.appfile.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tspr.business.domain.appfile.ChangeStageStatusHelper;

/**
 * 应聘档案录用
 */
public class AppFileOfferHelper {

    /**
     * 是否录用环节
     */
    public static boolean validateInOfferStage(long stageId) {
        DynamicObject stage = ChangeStageStatusHelper.getStageById(stageId);
        // A missing stage counts as false instead of failing, so an unknown id gives false.
        return stage != null && stage.getBoolean("isoffer");
    }
}
