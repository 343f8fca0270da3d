/*
 * Runs only the talent pool blacklist check on application files, loading filestatus and the
 * standard resume id for it, with no transaction work.
 */
package kd.tsc.tspr.opplugin.web.op.appfile;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.opplugin.web.validator.appfile.BlacklistValidator;

public class BlacklistVerifyOp extends HRDataBaseOp {

    public void onPreparePropertys(PreparePropertysEventArgs args) {
        args.getFieldKeys().add("filestatus");
        args.getFieldKeys().add("stdrsm.id");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // 人才库黑名单校验
        args.addValidator(new BlacklistValidator());
    }
}
