/*
 * Reads the background surveys of an application file and builds operation-record messages for
 * them. Each message is filed against the survey's application file rather than the survey itself.
 */
package kd.tsc.tspr.business.domain.bgsurvey.service;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;
import kd.tsc.tsrbs.common.entity.oprecord.OprecordMessageModel;
import kd.tsc.tsrbs.common.enums.OpDefEnum;

/**
 * 背景调查领域服务
 */
public class BackgroundSurveyDomainService {

    /**
     * 应聘档案的背景调查
     */
    public static DynamicObject[] getBackgroundSurveysByAppFile(Long appFileId) {
        // Selects appfile so that getBackgroundsurveyOMM can read appfile.id from the returned
        // objects.
        return new HRBaseServiceHelper("tspr_bgsurvey").query("id,appfile",
                new QFilter[]{new QFilter("appfile.id", "=", appFileId)});
    }

    /**
     * 背景调查的操作记录消息，记在其应聘档案上
     */
    public static OprecordMessageModel getBackgroundsurveyOMM(DynamicObject backgroundSurvey) {
        // Role name and content are not set on this message.
        OprecordMessageModel omm = new OprecordMessageModel();
        omm.setBizId(backgroundSurvey.getLong("appfile.id"));
        omm.setBizEntity("tspr_appfile");
        omm.setOpDef(OpDefEnum.BACKGROUND_SURVEY);
        omm.setOperatorId(TSCRequestContext.getUserId());
        omm.setOpTime(new Date());
        return omm;
    }
}
