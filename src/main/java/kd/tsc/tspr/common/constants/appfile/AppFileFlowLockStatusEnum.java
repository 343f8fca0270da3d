/*
 * Lock states of an application file's flow, each held as a one-character string code: 0 unlocked,
 * 1 locked, 2 grey-locked.
 */
package kd.tsc.tspr.common.constants.appfile;

/**
 * 应聘档案流程锁定状态：未锁定、锁定、置灰锁定（候选人被其他档案锁定）
 */
public enum AppFileFlowLockStatusEnum {
    UNLOCK("0"),
    LOCK("1"),
    GRAY_LOCK("2");

    private final String status;

    AppFileFlowLockStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
