/*
 * Sets offer status A on every given application file and writes them all back in one update
 * through AppFileHelper.
 */
package kd.tsc.tspr.business.domain.appfile;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 应聘档案数据处理
 */
public class AppFileDataHelper {

    /**
     * 录用初始化：录用状态置为A并保存
     */
    public static void offerInit(DynamicObject[] appFiles) {
        for (DynamicObject appFile : appFiles) {
            appFile.set("offerstatus", "A");
        }
        AppFileHelper.update(appFiles);
    }
}
