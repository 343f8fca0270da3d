/*
 * Marks application files as eliminated and writes one status-change record per file, for either
 * an elimination or a recovery. Elimination changes field values on the passed objects only in
 * memory, releases the files' locks through AppFileFlowLockHelper, then stores the status records;
 * saving the files is left to the caller. Both public methods use addStatusRecords, which stamps
 * the current user and one timestamp on every record it saves.
 */
package kd.tsc.tspr.business.domain.appfile;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tspr.common.constants.appfile.AppFileConstants;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;

/**
 * 应聘档案状态变更：淘汰、恢复及状态记录
 */
public class AppFileStatusHelper {

    /**
     * 操作类型：人工操作
     */
    private static final String MANUAL_OP = "1";

    /**
     * 淘汰档案：置为已淘汰，释放档案持有的锁，每份档案一条状态记录（档案由操作保存）
     */
    public static void eliminateAppFile(DynamicObject[] appFiles, String opType, Long reasonId, Map<String, String> detailedReason) {
        // One timestamp is shared by the eliminate time and the modify time on every file in the
        // batch.
        Date now = new Date();
        for (DynamicObject appFile : appFiles) {
            appFile.set("filestatus", AppFileConstants.APP_FILE_STATUS_OUT);
            appFile.set("eliminatetime", now);
            appFile.set("modifier", TSCRequestContext.getUserId());
            appFile.set("modifytime", now);
        }
        // Ids are collected after the loop. An empty array gives an empty list, so no locks are
        // released and no records are written.
        List<Long> appFileIds = Arrays.stream(appFiles).map(appFile -> appFile.getLong("id")).collect(Collectors.toList());
        AppFileFlowLockHelper.releaseByEliminate(appFileIds);
        // A null reason map stays null rather than becoming an empty JSON object.
        String detail = detailedReason == null ? null : SerializationUtils.toJsonString(detailedReason);
        addStatusRecords(appFileIds, AppFileConstants.APP_FILE_STATUS_OUT, opType, reasonId, detail);
    }

    /**
     * 恢复操作的状态记录
     */
    public static void addStatusRecordByRecoverOp(List<Long> appFileIds) {
        // Recovery records carry the manual operation type and have no reason or detail.
        addStatusRecords(appFileIds, AppFileConstants.APP_FILE_STATUS_IN, MANUAL_OP, null, null);
    }

    /**
     * Saves records one at a time, each with the same status, operation type, reason and detail.
     * All records in one call share the same operation time.
     */
    private static void addStatusRecords(List<Long> appFileIds, String fileStatus, String opType, Long reasonId, String detail) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tspr_appfilestatrec");
        Date now = new Date();
        for (Long appFileId : appFileIds) {
            DynamicObject record = helper.generateEmptyDynamicObject();
            record.set("appfile", appFileId);
            record.set("filestatus", fileStatus);
            record.set("optype", opType);
            record.set("reason", reasonId);
            record.set("reasondetail", detail);
            record.set("operator", TSCRequestContext.getUserId());
            record.set("optime", now);
            helper.save(record);
        }
    }
}
