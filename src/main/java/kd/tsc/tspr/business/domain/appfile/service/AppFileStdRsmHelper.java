/*
 * Stamps the latest stage and status onto standard resumes.
 */
package kd.tsc.tspr.business.domain.appfile.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 应聘档案的标准简历
 */
public class AppFileStdRsmHelper {

    /**
     * 更新标准简历的最新环节和状态
     */
    public static void updateStdRsmLastStgAndStat(long stageId, long statusId, List<Long> stdRsmIds) {
        // distinct drops repeated ids, so ids 5, 5, 7 produce two update objects. Each object
        // carries only id, stage and status, and all of them go to a single update call.
        DynamicObject[] stdRsms = stdRsmIds.stream().distinct().map(stdRsmId -> {
            DynamicObject stdRsm = new DynamicObject("tspr_stdrsm");
            stdRsm.set("id", stdRsmId);
            stdRsm.set("lastrecrustg", stageId);
            stdRsm.set("lastrecrustat", statusId);
            return stdRsm;
        }).toArray(DynamicObject[]::new);
        new HRBaseServiceHelper("tspr_stdrsm").update(stdRsms);
    }
}
