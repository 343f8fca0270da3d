/*
 * Moves application files to a target recruitment stage and status and logs each move as a trace
 * record. It also looks up a stage or a status by id. The trace is built from the file's current
 * stage and status before those fields are overwritten, so the order of steps inside the loop
 * matters.
 */
package kd.tsc.tspr.business.domain.appfile;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;

/**
 * 转移环节状态
 */
public class ChangeStageStatusHelper {

    /**
     * 每份档案保存一条环节跟踪记录，档案转入目标环节和状态并保存
     */
    public static void saveStageTraceUpdateAppFile(long stageId, long statusId, long reasonId, DynamicObject[] appFiles) {
        HRBaseServiceHelper traceHelper = new HRBaseServiceHelper("tspr_stgtrace");
        Date now = new Date();
        for (DynamicObject appFile : appFiles) {
            DynamicObject trace = traceHelper.generateEmptyDynamicObject();
            trace.set("appfile", appFile.getLong("id"));
            // This is read from the file before the stage field is replaced below. Swapping the
            // two steps would record the target stage as the origin.
            trace.set("fromstage", appFile.getLong("recrustg.id"));
            trace.set("fromstatus", appFile.getLong("recrustat.id"));
            trace.set("tostage", stageId);
            trace.set("tostatus", statusId);
            trace.set("reason", reasonId);
            trace.set("operator", TSCRequestContext.getUserId());
            trace.set("optime", now);
            traceHelper.save(trace);

            appFile.set("recrustg", stageId);
            appFile.set("recrustat", statusId);
            appFile.set("enterlinktime", now);
            appFile.set("modifier", TSCRequestContext.getUserId());
            appFile.set("modifytime", now);
        }
        // The files are handed to AppFileHelper.update once, after every trace has been saved on
        // its own.
        AppFileHelper.update(appFiles);
    }

    public static DynamicObject getStageById(long stageId) {
        // Selects isoffer so that AppFileOfferHelper can test for an offer stage from this result.
        return new HRBaseServiceHelper("tspr_recrustg").queryOne("id,name,isoffer", stageId);
    }

    public static DynamicObject getStatusById(long statusId) {
        return new HRBaseServiceHelper("tspr_recrustat").queryOne("id,name", statusId);
    }
}
