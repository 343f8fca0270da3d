/*
 * Deletes advert approvals in a batch for the selected rows. Every selected entity's id is
 * collected, and for operation key advertlistdelete the whole list goes to
 * AdvertApprovalDataHelper in one call that deletes the approvals and updates their adverts. The
 * id array is built before the key is checked, so it is computed for every operation. It registers
 * the same approval validator as the detail operation.
 */
package kd.tsc.tspr.opplugin.web.op.advert;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.advertising.service.AdvertApprovalDataHelper;
import kd.tsc.tspr.opplugin.web.validator.advert.AdvertApprovalOpValidator;

public class AdvertApprovalListOp extends HRDataBaseOp {

    private static final Log LOGGER = LogFactory.getLog(AdvertApprovalListOp.class);

    /**
     * 绑定校验器
     *
     * @param evt 事件
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs evt) {
        super.onAddValidators(evt);
        evt.addValidator(new AdvertApprovalOpValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        super.beginOperationTransaction(evt);
        DynamicObject[] dataEntities = evt.getDataEntities();
        // Ids keep the order of the selected entities; an empty selection gives an empty array.
        Long[] ids = getDBDataEntities(dataEntities);
        String operateKey = evt.getOperationKey();
        switch (operateKey) {
            case "advertlistdelete":
                //删除广告审批数据
                advertApplyDetailDelete(ids);
                break;
            default:
                break;
        }
    }

    private void advertApplyDetailDelete(Long[] ids) {
        // The helper's batch method takes a List of approval ids, so the array is copied into one
        // in the same order.
        List<Long> idList = Arrays.stream(ids).collect(Collectors.toList());
        AdvertApprovalDataHelper.getInstance().deleteApprovalAndUpdateAdvertByAdvertApprovalIds(idList);
    }

    /**
     * Reads only the id field of each entity into an array of the same length; no database query
     * is made here.
     */
    private Long[] getDBDataEntities(DynamicObject[] dataEntities) {
        Long[] ids = new Long[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            ids[i] = dataEntities[i].getLong("id");
        }
        return ids;
    }

}
