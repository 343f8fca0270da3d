/*
 * Registers the exam validator on the examination save operation, so the platform checks each
 * saved record with it.
 */
package kd.tsc.tspr.opplugin.web.op.exam;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.opplugin.web.validator.exam.ExamValidator;

public class ExaminationSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs evt) {
        evt.addValidator(new ExamValidator());
    }
}
