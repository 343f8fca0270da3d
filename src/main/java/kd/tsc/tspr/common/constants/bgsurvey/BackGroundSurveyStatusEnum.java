/*
 * Background-survey status codes, exposed through the public final field code rather than a
 * getter.
 */
package kd.tsc.tspr.common.constants.bgsurvey;

/**
 * 背景调查状态
 */
public enum BackGroundSurveyStatusEnum {
    /** 保存背景调查时写入应聘档案的状态 */
    CO("CO");

    public final String code;

    BackGroundSurveyStatusEnum(String code) {
        this.code = code;
    }
}
