/*
 * Names services of other applications and calls them by application id, service name and method
 * name through BizServiceHelper.invoke. The argument array is passed on as given, and the untyped
 * result is returned to the caller; IS_BLACKLIST targets the tstpm blacklist service.
 */
package kd.tsc.tspr.common.enums;

import kd.bos.servicehelper.BizServiceHelper;

/**
 * 招聘流程调用的其他应用服务
 */
public enum TSPRServiceApi {
    /**
     * 人才库：标准简历是否在黑名单中
     */
    IS_BLACKLIST("tstpm", "IBlacklistService", "isBlacklist");

    private final String appId;
    private final String serviceName;
    private final String methodName;

    TSPRServiceApi(String appId, String serviceName, String methodName) {
        this.appId = appId;
        this.serviceName = serviceName;
        this.methodName = methodName;
    }

    public Object invoke(Object[] args) {
        return BizServiceHelper.invoke(appId, serviceName, methodName, args);
    }
}
