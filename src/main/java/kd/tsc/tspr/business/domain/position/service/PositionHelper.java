/*
 * Copies the attachments of one recruitment position onto another through the platform attachment
 * service. It reads the list from the source position and saves the same list to the target.
 */
package kd.tsc.tspr.business.domain.position.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.AttachmentServiceHelper;

/**
 * 招聘职位工具
 */
public class PositionHelper {

    /**
     * 把一个职位的附件复制到另一个职位
     */
    public static void setAttachment(Long fromPositionId, Long toPositionId) {
        List<DynamicObject> attachments = AttachmentServiceHelper.getAttachments("tspr_position", fromPositionId);
        AttachmentServiceHelper.saveAttachments("tspr_position", toPositionId, attachments);
    }
}
