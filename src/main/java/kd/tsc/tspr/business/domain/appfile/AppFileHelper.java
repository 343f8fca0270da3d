/*
 * Central access to application file rows and their status. It queries files by id with a fixed or
 * caller-chosen field list, updates them in batch, tests status codes against AppFileConstants and
 * AppFileStatusEnum, gives the display text of a status, and records links between files and
 * standard resumes.
 */
package kd.tsc.tspr.business.domain.appfile;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tspr.common.constants.appfile.AppFileConstants;
import kd.tsc.tspr.common.constants.appfile.AppFileStatusEnum;

/**
 * 应聘档案查询、更新及状态判断
 */
public class AppFileHelper {

    private static final String APP_FILE = "tspr_appfile";

    /**
     * This is the field list queryOne reads, so any field a caller reads from that result must
     * appear here.
     */
    private static final String APP_FILE_FIELDS = "id,name,billno,filestatus,stdrsm,position,recruproc,phone,email";

    public static DynamicObject queryOne(Long id) {
        return new HRBaseServiceHelper(APP_FILE).queryOne(APP_FILE_FIELDS, id);
    }

    /**
     * 按id查询档案，id和名称总会带出
     */
    public static DynamicObject[] queryAppFiles(List<Long> ids, String fields) {
        // The fields argument is appended after id,name, so "phone,email" gives the list
        // id,name,phone,email.
        return new HRBaseServiceHelper(APP_FILE).query("id,name," + fields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    public static void update(DynamicObject[] appFiles) {
        new HRBaseServiceHelper(APP_FILE).update(appFiles);
    }

    public static boolean isInProcess(DynamicObject appFile) {
        // The constant is on the left of equals, so a null status gives false instead of failing.
        return AppFileConstants.APP_FILE_STATUS_IN.equals(appFile.getString("filestatus"));
    }

    /**
     * 是否待入职
     */
    public static boolean isInEmpStatus(DynamicObject appFile) {
        // A code that getEnum maps to null does not equal TO_BE_EMPLOYED, so it gives false.
        return AppFileStatusEnum.getEnum(appFile.getString("filestatus")) == AppFileStatusEnum.TO_BE_EMPLOYED;
    }

    public static boolean isInProcessOrEmp(DynamicObject appFile) {
        return isInProcess(appFile) || isInEmpStatus(appFile);
    }

    public static boolean isOut(String fileStatus) {
        return AppFileConstants.APP_FILE_STATUS_OUT.equals(fileStatus);
    }

    public static boolean isInvalid(String fileStatus) {
        return AppFileStatusEnum.getEnum(fileStatus) == AppFileStatusEnum.INVALID;
    }

    public static boolean isEndEmployed(String fileStatus) {
        return AppFileStatusEnum.getEnum(fileStatus) == AppFileStatusEnum.END_EMPLOYED;
    }

    /**
     * 档案状态的显示文本
     */
    public static String getFileStatusDesc(DynamicObject appFile) {
        AppFileStatusEnum status = AppFileStatusEnum.getEnum(appFile.getString("filestatus"));
        // A status code that getEnum does not map gives the empty string instead of failing.
        return status == null ? "" : status.getText().loadKDString();
    }

    /**
     * 绑定档案与标准简历的关系，已绑定的不重复保存
     */
    public static void bindAppFileResume(DynamicObject[] appFiles) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tspr_appfilersm");
        for (DynamicObject appFile : appFiles) {
            long appFileId = appFile.getLong("id");
            long stdRsmId = appFile.getLong("stdrsm.id");
            // Both ids are checked together, so the same resume linked to another file still gets
            // its own record here. Each new link is saved on its own.
            if (helper.isExists(new QFilter("appfile", "=", appFileId).and(new QFilter("stdrsm", "=", stdRsmId)))) {
                continue;
            }
            DynamicObject relation = helper.generateEmptyDynamicObject();
            relation.set("appfile", appFileId);
            relation.set("stdrsm", stdRsmId);
            helper.save(relation);
        }
    }
}
