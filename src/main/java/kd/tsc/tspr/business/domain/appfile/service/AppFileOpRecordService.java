/*
 * Turns a list of application file ids into operation-record messages and sends them in one batch
 * through OprecordMQ. Callers use the single shared instance.
 */
package kd.tsc.tspr.business.domain.appfile.service;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.tsc.tsrbd.common.utils.TSCRequestContext;
import kd.tsc.tsrbs.business.domain.oprecord.service.OprecordMQ;
import kd.tsc.tsrbs.common.entity.oprecord.OprecordMessageModel;
import kd.tsc.tsrbs.common.enums.OpDefEnum;

/**
 * 应聘档案操作记录
 */
public class AppFileOpRecordService {

    /**
     * Stateless singleton handed out by getInstance.
     */
    private static final AppFileOpRecordService INSTANCE = new AppFileOpRecordService();

    public static AppFileOpRecordService getInstance() {
        return INSTANCE;
    }

    /**
     * 每份档案一条操作记录，操作人为当前用户
     */
    public void sendOpRecord(String roleName, OpDefEnum opDef, List<Long> appFileIds, String content) {
        // All messages in one call share this timestamp and have the current user as operator.
        Date now = new Date();
        // Produces one message per id, in list order. Repeated ids give repeated messages, and an
        // empty list sends an empty batch.
        List<OprecordMessageModel> messages = appFileIds.stream().map(appFileId -> {
            OprecordMessageModel message = new OprecordMessageModel();
            message.setBizId(appFileId);
            message.setBizEntity("tspr_appfile");
            message.setOpDef(opDef);
            message.setRoleName(roleName);
            message.setOperatorId(TSCRequestContext.getUserId());
            message.setOpTime(now);
            message.setContent(content);
            return message;
        }).collect(Collectors.toList());
        OprecordMQ.sendOpRecordChangeMessage(messages);
    }
}
