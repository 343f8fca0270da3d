/*
 * Maps the one-letter application-file status codes A to E to constants, each with a
 * multi-language display text. getEnum walks values() in declaration order and returns the first
 * constant whose code matches. The codes A and B equal the two string constants in
 * AppFileConstants.
 */
package kd.tsc.tspr.common.constants.appfile;

import kd.bos.dataentity.entity.MultiLangEnumBridge;

/**
 * 应聘档案状态
 */
public enum AppFileStatusEnum {
    IN_PROCESS("A", new MultiLangEnumBridge("流程中", "AppFileStatusEnum_0", "tsc-tspr-common")),
    ELIMINATED("B", new MultiLangEnumBridge("已淘汰", "AppFileStatusEnum_1", "tsc-tspr-common")),
    TO_BE_EMPLOYED("C", new MultiLangEnumBridge("待入职", "AppFileStatusEnum_2", "tsc-tspr-common")),
    END_EMPLOYED("D", new MultiLangEnumBridge("已结束入职", "AppFileStatusEnum_3", "tsc-tspr-common")),
    INVALID("E", new MultiLangEnumBridge("已失效", "AppFileStatusEnum_4", "tsc-tspr-common"));

    private final String code;
    private final MultiLangEnumBridge text;

    AppFileStatusEnum(String code, MultiLangEnumBridge text) {
        this.code = code;
        this.text = text;
    }

    public MultiLangEnumBridge getText() {
        return text;
    }

    /**
     * 按状态编码取枚举，未知编码为null
     */
    public static AppFileStatusEnum getEnum(String code) {
        for (AppFileStatusEnum value : values()) {
            // Comparing as code.equals(argument) means a null argument finds no match and yields
            // null instead of throwing.
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
