/*
 * Approval states A to E of the advert approval bill, each paired with a multi-language name.
 * getDesc scans the constants in declaration order and returns the name of the first whose code
 * matches, loaded through loadKDString.
 */
package kd.tsc.tspr.common.enums;

import kd.bos.dataentity.entity.MultiLangEnumBridge;

/**
 * 广告审批单据状态
 */
public enum AdvertApprovalStateEnum {
    SAVE("A", new MultiLangEnumBridge("暂存", "AdvertApprovalStateEnum_0", "tsc-tspr-common")),
    APPROVING("B", new MultiLangEnumBridge("审批中", "AdvertApprovalStateEnum_1", "tsc-tspr-common")),
    APPROVED("C", new MultiLangEnumBridge("审批通过", "AdvertApprovalStateEnum_2", "tsc-tspr-common")),
    NOT_APPROVED("D", new MultiLangEnumBridge("审批不通过", "AdvertApprovalStateEnum_3", "tsc-tspr-common")),
    DISCARD("E", new MultiLangEnumBridge("废弃", "AdvertApprovalStateEnum_4", "tsc-tspr-common"));

    private final String code;
    private final MultiLangEnumBridge desc;

    AdvertApprovalStateEnum(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * 根据状态编码获取状态名称，未知编码返回空串
     */
    public static String getDesc(String code) {
        for (AdvertApprovalStateEnum state : values()) {
            if (state.code.equals(code)) {
                // The comparison runs on the constant's code, so a null argument never throws and
                // simply matches nothing.
                return state.desc.loadKDString();
            }
        }
        // Unlike AppFileStatusEnum.getEnum, a miss here returns an empty string rather than null,
        // so callers can use the result directly as text.
        return "";
    }
}
