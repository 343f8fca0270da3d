package kd.tsc.tspr.common.enums.exam;

/**
 * 考试类型，同步到应聘档案考试记录时按名称区分
 */
public enum ExamTypeEnum {
    /** 测评 */
    DIC_EXAMTYPE_EXAMINATION,
    /** 笔试 */
    DIC_EXAMTYPE_WRITTEN
}
