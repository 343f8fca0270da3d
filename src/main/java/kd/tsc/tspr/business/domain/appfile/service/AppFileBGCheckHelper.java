/*
 * Writes a new background-check status onto one application file.
 */
package kd.tsc.tspr.business.domain.appfile.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 应聘档案背景调查状态
 */
public class AppFileBGCheckHelper {

    public static void updateBGStatus(Long appFileId, String bgStatus) {
        // Builds an object that carries only the id and bgstatus and passes it to updateOne,
        // without loading the stored file first.
        DynamicObject appFile = new DynamicObject("tspr_appfile");
        appFile.set("id", appFileId);
        appFile.set("bgstatus", bgStatus);
        new HRBaseServiceHelper("tspr_appfile").updateOne(appFile);
    }
}
