/*
 * Serializable carrier for one operation on one business object. OprecordMQ reads it field by
 * field: bizId, bizEntity, roleName, operatorId, opTime and content go unchanged into an
 * operation-record row, while opDef is split into its number and name. Every field may be left
 * unset except opDef, which OprecordMQ dereferences.
 */
package kd.tsc.tsrbs.common.entity.oprecord;

import java.io.Serializable;
import java.util.Date;

import kd.tsc.tsrbs.common.enums.OpDefEnum;

/**
 * 操作记录消息：一条消息对应一个业务对象的一次操作
 */
public class OprecordMessageModel implements Serializable {

    /**
     * Fixed serial version, so serialized messages stay readable only while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 业务对象（如应聘档案）id */
    private Long bizId;
    /**
     * Entity name of the business object, stored as the record's bizentity.
     */
    private String bizEntity;
    /**
     * Operation definition; it must be set before sending, since OprecordMQ calls getNumber and
     * getName on it.
     */
    private OpDefEnum opDef;
    /** 操作人角色名称 */
    private String roleName;
    /**
     * User id of the operator, stored as the record's operator.
     */
    private Long operatorId;
    /**
     * Time of the operation, stored as optime.
     */
    private Date opTime;
    /** 附加内容 */
    private String content;

    public Long getBizId() {
        return bizId;
    }

    public void setBizId(Long bizId) {
        this.bizId = bizId;
    }

    public String getBizEntity() {
        return bizEntity;
    }

    public void setBizEntity(String bizEntity) {
        this.bizEntity = bizEntity;
    }

    public OpDefEnum getOpDef() {
        return opDef;
    }

    public void setOpDef(OpDefEnum opDef) {
        this.opDef = opDef;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
