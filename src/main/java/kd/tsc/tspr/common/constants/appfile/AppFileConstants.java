package kd.tsc.tspr.common.constants.appfile;

/**
 * 应聘档案常量
 */
public class AppFileConstants {

    /**
     * 档案状态：流程中
     */
    public static final String APP_FILE_STATUS_IN = "A";

    /**
     * 档案状态：已淘汰
     */
    public static final String APP_FILE_STATUS_OUT = "B";
}
