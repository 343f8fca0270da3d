/*
 * Validates application files and does nothing else. It loads filestatus and the standard resume
 * id, then registers three validators: an in-process check, a lock check and the talent pool
 * blacklist check. It has no transaction logic of its own.
 */
package kd.tsc.tspr.opplugin.web.op.appfile;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.opplugin.web.validator.appfile.AppFileInProcessValidator;
import kd.tsc.tspr.opplugin.web.validator.appfile.AppFileLockValidator;
import kd.tsc.tspr.opplugin.web.validator.appfile.BlacklistValidator;

/**
 * 申请件操作的校验插件
 */
public class AppFileOperateOp extends HRDataBaseOp {


    public void onPreparePropertys(PreparePropertysEventArgs args) {
        args.getFieldKeys().add("filestatus");
        args.getFieldKeys().add("stdrsm.id");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new AppFileInProcessValidator());

        // 是否被锁定校验
        args.addValidator(new AppFileLockValidator());

        // 人才库黑名单校验
        args.addValidator(new BlacklistValidator());
    }
}
