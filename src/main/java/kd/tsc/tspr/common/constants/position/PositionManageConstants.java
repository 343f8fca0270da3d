package kd.tsc.tspr.common.constants.position;

/**
 * 职位管理信息常量
 */
public class PositionManageConstants {

    /** 密级：私密（需指定授权人） */
    public static final Long SECLEVEL_PRIVATE = 1020L;
}
