/*
 * Answers two approval questions for adverts: whether a channel requires audit, read from its
 * stored isneedaudit flag, and whether a workflow process is bound to the approval bill entity.
 */
package kd.tsc.tspr.business.domain.advertising.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 广告渠道与审批配置
 */
public class AdvertConfigHelper {

    /**
     * 渠道发布广告是否需要审批
     */
    public static Boolean needAuditByChannel(Long channelId) {
        DynamicObject channel = new HRBaseServiceHelper("tspr_advertchannel").loadSingle(channelId);
        // A channel that cannot be loaded counts as not needing audit, so the result is never
        // null.
        return channel != null && channel.getBoolean("isneedaudit");
    }

    /**
     * 广告审批单是否绑定了审批流
     */
    public static boolean isHasAdvertWorkFlow() {
        return WorkflowServiceHelper.hasBoundProcess("tspr_advertapproval");
    }
}
