/*
 * Registers PositionModifyValidator on the modify operation and adds no other behaviour.
 */
package kd.tsc.tspr.opplugin.web.op.position;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.opplugin.web.validator.position.PositionModifyValidator;

public class PositionModifyOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new PositionModifyValidator());
    }
}
