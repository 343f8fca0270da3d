/*
 * Commits positions, which per the class comment covers both save and commit. It asks for the
 * listed fields to be loaded and registers a commit validator fed by the "operationValue" option.
 * After the operation's transaction work, it reloads the positions by id, saves and commits them,
 * and rebuilds their snapshots and version ids. It then runs the post-effect step unless
 * "saveandcommit" is set.
 */
package kd.tsc.tspr.opplugin.web.op.position;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.position.service.PositionDataHelper;
import kd.tsc.tspr.business.domain.position.service.PositionHelper;
import kd.tsc.tspr.business.domain.position.service.PositionOperateService;
import kd.tsc.tspr.opplugin.web.validator.position.PositionCommitValidator;

/**
 * 岗位档案业务标识===提交（包含保存与提交）
 */
public class PositionCommitOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs event) {
        // Each key added here asks the framework to load that field on the operation's data
        // entities; a key listed twice is simply added twice.
        List<String> fieldKeys = event.getFieldKeys();
        fieldKeys.add("positionstatus");
        fieldKeys.add("salaryup");
        fieldKeys.add("salarydown");
        fieldKeys.add("issalarynego");
        fieldKeys.add("workexpup");
        fieldKeys.add("workexpdown");
        fieldKeys.add("isworkexplimit");
        fieldKeys.add("ageup");
        fieldKeys.add("agedown");
        fieldKeys.add("isagelimit");
        fieldKeys.add("isrecnumlimit");
        fieldKeys.add("recruitnum");
        fieldKeys.add("positionstatus");
        fieldKeys.add("posprin");
        fieldKeys.add("posoridinator");
        fieldKeys.add("entryjob");
        fieldKeys.add("jobscm");
        fieldKeys.add("lowjoblevel");
        fieldKeys.add("highjoblevel");
        fieldKeys.add("lowjobgrade");
        fieldKeys.add("highjobgrade");
        fieldKeys.add("salarytype");
        fieldKeys.add("currency");
        fieldKeys.add("org");
        fieldKeys.add("ctrlstrategy");

    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs event) {
        // 取到操作变量 operationValue，缺省为 false
        OperateOption option = this.getOption();
        // When the caller set no "operationValue" variable, the validator gets the string "false";
        // the value is passed on as a string, not parsed.
        String variableValue = option.containsVariable("operationValue") ? option.getVariableValue("operationValue") : "false";
        event.addValidator(new PositionCommitValidator(variableValue));
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs event) {

        // 获取岗位对象
        DynamicObject[] dataEntities = event.getDataEntities();
        List<Long> positionIds = new ArrayList<>(10);
        OperateOption option = this.getOption();

        for (DynamicObject dataEntity : dataEntities) {
            Long positionId = dataEntity.getLong("id");
            positionIds.add(positionId);
            // The variable is removed after its first use, so attachments from the copied record
            // go only to the first position in the batch; the id must parse as a long or
            // Long.parseLong throws.
            if (option.containsVariable("copyid")) {
                String copyPkId = option.getVariableValue("copyid");
                PositionHelper.setAttachment(Long.parseLong(copyPkId), positionId);
                option.removeVariable("copyid");
            }
        }
        // 获取要提交的岗位数据
        dataEntities = PositionDataHelper.getPositionObjByPositionIds(positionIds);
        PositionOperateService.getInstance().savePosition(dataEntities);
        // 提交岗位
        PositionDataHelper.commitPosition(dataEntities);

        // 作废相关的岗位快照
        PositionDataHelper.abandonPositionSnapshot(positionIds);

        // 同步岗位档案与快照
        List<Long> posSnapPkIds = PositionDataHelper.syncUpdatePositionSnapshot(dataEntities, positionIds);

        // 更新岗位 有效版本
        PositionDataHelper.updatePositionVId(dataEntities, posSnapPkIds);

        //获取前台传过来的操作变量
        if (!option.containsVariable("saveandcommit")) {
            PositionOperateService.getInstance().afterPositionEffect(dataEntities);
        }

    }
}
