/*
 * Supplies the localized message for exam data that does not exist or has been deleted.
 */
package kd.tsc.tspr.business.domain.exam.service;

import kd.bos.dataentity.resource.ResManager;

/**
 * 考试提示文本
 */
public class ExamKDStringService {

    public static String getDataNotFoundMsg() {
        return ResManager.loadKDString("数据不存在或已被删除。", "ExamKDStringService_0", "tsc-tspr-business",
                new Object[0]);
    }
}
