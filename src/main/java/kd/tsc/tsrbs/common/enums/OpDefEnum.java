/*
 * Operation definitions for operation records. Each has a stable number, stored as opdef, and a
 * display name, stored as opname. The tests read the numbers back from saved records.
 */
package kd.tsc.tsrbs.common.enums;

/**
 * 操作记录的操作定义
 */
public enum OpDefEnum {
    LOCK("lock", "锁定"),
    UNLOCK("unlock", "解锁"),
    RECOVERY("recovery", "恢复"),
    CHANG_LINK_STATUS("changelinkstatus", "转移环节状态"),
    BACKGROUND_SURVEY("backgroundsurvey", "背景调查");

    private final String number;
    private final String name;

    OpDefEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
