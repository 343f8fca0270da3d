/*
 * Reads the current user id from the platform RequestContext of the running request.
 */
package kd.tsc.tsrbd.common.utils;

import kd.bos.context.RequestContext;

/**
 * 招聘云请求上下文
 */
public class TSCRequestContext {

    /**
     * 当前用户id
     */
    public static long getUserId() {
        return RequestContext.get().getCurrUserId();
    }
}
