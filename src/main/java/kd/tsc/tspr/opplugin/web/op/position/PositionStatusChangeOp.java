/*
 * Changes position status for the stop-recruitment, close and start operations. The operation key
 * chooses a status code, which is passed to the after-status service for the whole batch. The same
 * key is then looked up in a map to update each position's stored status.
 */
package kd.tsc.tspr.opplugin.web.op.position;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.position.service.PositionDataHelper;
import kd.tsc.tspr.business.domain.position.service.PositionOperateService;
import kd.tsc.tspr.opplugin.web.validator.position.PositionStatusChangeValidator;

/**
 * 岗位档案业务标识==停止，关闭，启用
 */
public class PositionStatusChangeOp extends HRDataBaseOp {

    /**
     * Maps operation keys to status codes, with both close keys mapping to "D"; a key missing from
     * the map produces no per-position status update.
     */
    private static final Map<String, String> POSITION_OPERATION_MAP = new HashMap<>(16);

    static {
        POSITION_OPERATION_MAP.put("stop_donothing", "C"); //停止招聘-不通知
        POSITION_OPERATION_MAP.put("posclose_notips", "D"); //关闭岗位-不提示
        POSITION_OPERATION_MAP.put("posstart_donothing", "A"); //启用岗位-不通知
        POSITION_OPERATION_MAP.put("posclose_donothing", "D"); //关闭岗位-不通知
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.add("positionstatus");
        fieldKeys.add("status");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs evt) {
        evt.addValidator(new PositionStatusChangeValidator());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs evt) {
        DynamicObject[] dataEntities = evt.getDataEntities();
        String operationKey = evt.getOperationKey();
        if (HRStringUtils.equals("posclose_donothing", operationKey) ||
                HRStringUtils.equals("posclose_notips", operationKey)) {
            PositionOperateService.getInstance().afterStatusPosition(dataEntities, "D");
        } else if (HRStringUtils.equals("posstart_donothing", operationKey)) {
            //启用岗位
            PositionOperateService.getInstance().afterStatusPosition(dataEntities, "A");
        } else {
            //停止招聘
            PositionOperateService.getInstance().afterStatusPosition(dataEntities, "C");
        }

        for (DynamicObject dataEntity : dataEntities) {
            // 获取岗位 Id
            Long positionId = dataEntity.getLong("id");
            // The lookup yields the same code on every iteration; "posstart_donothing" gives "A"
            // for each position. A key absent from the map gives null and skips the update, even
            // though the branch above still sent "C".
            String changeStatus = POSITION_OPERATION_MAP.get(operationKey);
            if (!HRStringUtils.isEmpty(changeStatus)) {
                PositionDataHelper.updatePositionStatusByPositionId(positionId, changeStatus);
            }
        }
    }
}
