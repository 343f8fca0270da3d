/*
 * Takes the platform's standard base-data delete validator out of the delete operation, so that
 * check is not run when positions are deleted.
 */
package kd.tsc.tspr.opplugin.web.op.position;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.service.operation.validate.BaseDataDeleteValidator;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public class PositionDeleteOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs evt) {
        List<AbstractValidator> validators = evt.getValidators();

        AbstractValidator deleteValidator = null;
        for (AbstractValidator validator : validators) {
            if (validator instanceof BaseDataDeleteValidator) {
                deleteValidator = validator;
            }
        }

        // Removal waits until after the loop because removing during a for-each throws
        // ConcurrentModificationException; if several validators match, only the last one found is
        // removed.
        if (deleteValidator != null) {
            validators.remove(deleteValidator);
        }
    }
}
