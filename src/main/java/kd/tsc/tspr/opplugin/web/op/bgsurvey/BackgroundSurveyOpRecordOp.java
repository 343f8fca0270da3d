/*
 * Publishes an operation-record change message for each changed background survey before the
 * operation's transaction begins. The end-of-transaction hook only defers to the parent class.
 */
package kd.tsc.tspr.opplugin.web.op.bgsurvey;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.bgsurvey.service.BackgroundSurveyDomainService;
import kd.tsc.tsrbs.business.domain.oprecord.service.OprecordMQ;
import kd.tsc.tsrbs.common.entity.oprecord.OprecordMessageModel;

public class BackgroundSurveyOpRecordOp extends HRDataBaseOp {
	private static final Log logger = LogFactory.getLog(BackgroundSurveyOpRecordOp.class);

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		// The parent hook runs first, so its pre-transaction work comes before any message is
		// sent.
		super.beforeExecuteOperationTransaction(e);

		DynamicObject[] doList = e.getDataEntities();
		if (doList != null && doList.length > 0) {
			for (DynamicObject backgroundSurvey : doList) {
				// This runs before the transaction, so the message is already sent even if the save
				// later rolls back. Each changed entity gets its own message.
				if (Boolean.TRUE.equals(backgroundSurvey.getDataEntityState().isChanged())) {
					try {
						// Each survey gets a fresh one-element list, so a failed build or send
						// affects only that survey's message.
						List<OprecordMessageModel> msgList = new ArrayList<>();
						OprecordMessageModel omm = BackgroundSurveyDomainService.getBackgroundsurveyOMM(backgroundSurvey);
						msgList.add(omm);
						OprecordMQ.sendOpRecordChangeMessage(msgList);
					} catch (Exception ex) {
						// Failures are logged and swallowed, so a messaging error does not stop
						// the loop or the operation.
						logger.error(ex);
					}
				}
			}
		}
	}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		super.endOperationTransaction(e);

	}

}
