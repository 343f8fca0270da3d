/*
 * Reads and sets a soft-delete flag on exam entities and keeps tspr_appfileexam records in step
 * with exams. The package-private isDeleteMap and markDeleted take the entity number as a
 * parameter, so ExamWrittenOpService reuses them for written exams. The sync methods find a record
 * by exam id together with exam type, then create, update or delete it.
 */
package kd.tsc.tspr.business.domain.exam.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tspr.common.enums.exam.ExamTypeEnum;

/**
 * 测评领域服务，及考试与应聘档案考试记录（tspr_appfileexam）的同步
 */
public class ExamDomainService {

    private static final String APP_FILE_EXAM = "tspr_appfileexam";

    /**
     * 测评id -> 是否已逻辑删除
     */
    public static Map<Long, Boolean> getExaminationMapByIds(List<Long> ids) {
        return isDeleteMap("tspr_examination", ids);
    }

    /**
     * 逻辑删除测评
     */
    public static void deleteExam(List<Long> ids) {
        new HRBaseServiceHelper("tspr_examination").update(markDeleted("tspr_examination", ids));
    }

    /**
     * 考试id -> 是否已逻辑删除
     */
    static Map<Long, Boolean> isDeleteMap(String entityNumber, List<Long> ids) {
        // Ids with no stored row are simply absent from the map, and repeated ids collapse into
        // one key.
        Map<Long, Boolean> result = new HashMap<>(ids.size());
        for (DynamicObject exam : new HRBaseServiceHelper(entityNumber).loadDynamicObjectArray(ids.toArray())) {
            result.put(exam.getLong("id"), exam.getBoolean("isdelete"));
        }
        return result;
    }

    /**
     * 加载考试并标记为已删除（未保存）
     */
    static DynamicObject[] markDeleted(String entityNumber, List<Long> ids) {
        // Flags change only in memory. deleteExam saves them, but any other caller must save the
        // returned array itself.
        DynamicObject[] exams = new HRBaseServiceHelper(entityNumber).loadDynamicObjectArray(ids.toArray());
        for (DynamicObject exam : exams) {
            exam.set("isdelete", Boolean.TRUE);
        }
        return exams;
    }

    /**
     * 每个考试在其应聘档案下保留一条该类型的考试记录
     */
    public static void saveSync(DynamicObject[] exams, ExamTypeEnum type) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(APP_FILE_EXAM);
        for (DynamicObject exam : exams) {
            // Reuses the existing record for this exam and type if one is found; otherwise a new
            // record gets the exam and type. On either path the application file is refreshed from
            // the exam, so an exam moved to another file updates its record instead of adding a
            // second one.
            DynamicObject appFileExam = helper.loadDynamicObject(syncFilter(exam, type));
            if (appFileExam == null) {
                appFileExam = helper.generateEmptyDynamicObject();
                appFileExam.set("exam", exam.getPkValue());
                appFileExam.set("examtype", type.name());
            }
            appFileExam.set("appfile", exam.getLong("appfile.id"));
            helper.save(appFileExam);
        }
    }

    /**
     * 删除考试对应的应聘档案考试记录
     */
    public static void deleteSync(DynamicObject[] exams, ExamTypeEnum type) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(APP_FILE_EXAM);
        for (DynamicObject exam : exams) {
            // Removes every record that matches the exam and type, with one delete call per exam.
            helper.deleteByFilter(new QFilter[]{syncFilter(exam, type)});
        }
    }

    private static QFilter syncFilter(DynamicObject exam, ExamTypeEnum type) {
        return new QFilter("exam.id", "=", exam.getPkValue()).and(new QFilter("examtype", "=", type.name()));
    }
}
