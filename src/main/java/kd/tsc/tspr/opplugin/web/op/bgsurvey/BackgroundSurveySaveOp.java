/*
 * Registers the background-survey validator on the save operation, so the platform runs it against
 * the surveys being saved.
 */
package kd.tsc.tspr.opplugin.web.op.bgsurvey;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.opplugin.web.validator.bgsurvey.BackgroundSurveyValidator;

public class BackgroundSurveySaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs evt) {
        evt.addValidator(new BackgroundSurveyValidator());
    }
}
