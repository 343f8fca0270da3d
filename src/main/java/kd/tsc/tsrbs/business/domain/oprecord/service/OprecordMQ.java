/*
 * Turns each operation-record message into a new tsrbs_oprecord row, copying its fields one to
 * one. Each row is saved inside the loop, one save per message, in list order.
 */
package kd.tsc.tsrbs.business.domain.oprecord.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbs.common.entity.oprecord.OprecordMessageModel;

/**
 * 操作记录变更消息：每条消息保存为一条操作记录
 */
public class OprecordMQ {

    public static void sendOpRecordChangeMessage(List<OprecordMessageModel> messages) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tsrbs_oprecord");
        for (OprecordMessageModel message : messages) {
            DynamicObject record = helper.generateEmptyDynamicObject();
            record.set("bizid", message.getBizId());
            record.set("bizentity", message.getBizEntity());
            // The operation definition is split into number (opdef) and name (opname); a message
            // with a null opDef throws NullPointerException here, before its row is saved.
            record.set("opdef", message.getOpDef().getNumber());
            record.set("opname", message.getOpDef().getName());
            record.set("role", message.getRoleName());
            record.set("operator", message.getOperatorId());
            record.set("optime", message.getOpTime());
            record.set("content", message.getContent());
            // Saving inside the loop means an empty list saves nothing.
            helper.save(record);
        }
    }
}
