/*
 * Loads localized quality-check messages from the tsc-tspr-business resource bundle.
 */
package kd.tsc.tspr.business.domain.appfile.qacheck;

import kd.bos.dataentity.resource.ResManager;

/**
 * 质检提示文本
 */
public class QACheckKDStringHelper {

    public static String statusDesertWarn() {
        return ResManager.loadKDString("质检单已作废，不能提交", "QACheckKDStringHelper_0", "tsc-tspr-business", new Object[0]);
    }

    /**
     * 参数：姓名、档案状态
     */
    public static String statusValidateDesc() {
        // The returned text keeps its two %s placeholders, which the caller formats in order, name
        // first.
        return ResManager.loadKDString("候选人%s%s，不能进行质检", "QACheckKDStringHelper_1", "tsc-tspr-business", new Object[0]);
    }
}
