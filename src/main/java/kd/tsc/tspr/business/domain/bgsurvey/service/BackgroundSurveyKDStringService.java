/*
 * Supplies the localized message shown when an application file already has a background survey.
 */
package kd.tsc.tspr.business.domain.bgsurvey.service;

import kd.bos.dataentity.resource.ResManager;

/**
 * 背景调查提示文本
 */
public class BackgroundSurveyKDStringService {

    public static String getExistMsg() {
        return ResManager.loadKDString("该应聘档案已存在背景调查，不能重复新增。", "BackgroundSurveyKDStringService_0",
                "tsc-tspr-business", new Object[0]);
    }
}
