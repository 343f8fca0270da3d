/*
 * Returns localized message texts for application file checks and operations. Five methods return
 * raw patterns whose %s slots the caller fills in the documented order; getLockedWarn and
 * getUnLockWarn fill their single slot themselves, and two texts have no slot.
 */
package kd.tsc.tspr.business.domain.appfile;

import kd.bos.dataentity.resource.ResManager;

/**
 * 应聘档案校验及操作的提示文本
 */
public class AppFileResManagerHelper {

    /**
     * Every text is loaded from this resource project, and each method uses its own key.
     */
    private static final String PROJECT = "tsc-tspr-business";

    /**
     * 操作记录中的角色名称
     */
    public static String getRecRoleName() {
        return ResManager.loadKDString("招聘专员", "AppFileResManagerHelper_0", PROJECT, new Object[0]);
    }

    /**
     * 参数：姓名、档案状态、操作名称
     */
    public static String getFileStatusErrorTip() {
        return ResManager.loadKDString("%s当前状态为%s，不能进行%s操作", "AppFileResManagerHelper_1", PROJECT, new Object[0]);
    }

    /**
     * 参数：操作名称
     */
    public static String getIsInProcessOpWarn() {
        return ResManager.loadKDString("只能对流程中的候选人进行%s操作", "AppFileResManagerHelper_2", PROJECT, new Object[0]);
    }

    /**
     * 参数：同一候选人的各档案
     */
    public static String getErrorTipBySameCandidate() {
        return ResManager.loadKDString("%s属于同一候选人，不能同时操作", "AppFileResManagerHelper_3", PROJECT, new Object[0]);
    }

    public static String getLockedWarn(String operationName) {
        // String.format fills the operation name using the default locale; a null name prints as
        // null.
        return String.format(ResManager.loadKDString("候选人已被其他应聘档案锁定，不能进行%s操作", "AppFileResManagerHelper_4",
                PROJECT, new Object[0]), operationName);
    }

    /**
     * 参数：姓名
     */
    public static String getNoPhoneAndEmailTip() {
        return ResManager.loadKDString("%s的手机号或邮箱为空，不能转移到录用环节", "AppFileResManagerHelper_5", PROJECT, new Object[0]);
    }

    /**
     * This is the variant without a name, beside getUnLockWarn, which names the candidate.
     */
    public static String getUnLockOneWarn() {
        return ResManager.loadKDString("候选人未锁定，无法解锁", "AppFileResManagerHelper_6", PROJECT, new Object[0]);
    }

    public static String getUnLockWarn(String name) {
        return String.format(ResManager.loadKDString("候选人%s未锁定，无法解锁", "AppFileResManagerHelper_7", PROJECT,
                new Object[0]), name);
    }

    /**
     * 参数：姓名、操作名称
     */
    public static String getBlacklistTip() {
        return ResManager.loadKDString("候选人%s在人才库黑名单中，不能进行%s操作", "AppFileResManagerHelper_8", PROJECT, new Object[0]);
    }
}
