/*
 * After a background-survey operation's transaction ends, this sets the background-check status of
 * each changed survey's linked application file to the CO status code, then logs the file id with
 * the survey's own status. All the work happens in the end-of-transaction event, one survey at a
 * time.
 */
package kd.tsc.tspr.opplugin.web.op.bgsurvey;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.appfile.service.AppFileBGCheckHelper;
import kd.tsc.tspr.common.constants.bgsurvey.BackGroundSurveyStatusEnum;

public class BackgroundSurveyAppFileSyncOp extends HRDataBaseOp {

    private static final Log logger = LogFactory.getLog(BackgroundSurveyAppFileSyncOp.class);

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        // A null or empty batch skips all work.
        DynamicObject[] doList = e.getDataEntities();
        if(doList != null && doList.length > 0 ) {
            // Every survey in the batch is handled; an unchanged survey leaves its application file
            // untouched.
            for (DynamicObject backgroundSurvey : doList) {
                if(Boolean.TRUE.equals(backgroundSurvey.getDataEntityState().isChanged())) {
                    DynamicObject appFile = backgroundSurvey.getDynamicObject("appfile");
                    String status = backgroundSurvey.getString("cmbbgstatus");
                    // The code written is always the CO code, whatever cmbbgstatus holds. The
                    // survey's own status is read only for the log line below.
                    AppFileBGCheckHelper.updateBGStatus(appFile.getLong("id"), BackGroundSurveyStatusEnum.CO.code);
                    logger.info("appFileId={},background survey status={}", appFile.getPkValue(), status);
                }
            }
        }
    }
}
