/*
 * Attaches the written-exam validator to the save operation, so the platform checks each written
 * exam being saved with it.
 */
package kd.tsc.tspr.opplugin.web.op.exam;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.opplugin.web.validator.exam.written.ExamWrittenValidator;

public class ExamWrittenSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs evt) {
        evt.addValidator(new ExamWrittenValidator());
    }
}
