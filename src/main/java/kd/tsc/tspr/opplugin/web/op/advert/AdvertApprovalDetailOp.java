/*
 * Deletes one advert approval record in the operation transaction. It registers the approval
 * validator, and when the operation key is advertdelete it takes the id of the first data entity
 * and hands it to AdvertApprovalDataHelper, which deletes the approval and updates the related
 * advert.
 */
package kd.tsc.tspr.opplugin.web.op.advert;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.advertising.service.AdvertApprovalDataHelper;
import kd.tsc.tspr.opplugin.web.validator.advert.AdvertApprovalOpValidator;

/**
 * 广告审批详情操作插件
 */
public class AdvertApprovalDetailOp extends HRDataBaseOp {
    private static final Log LOGGER = LogFactory.getLog(AdvertListOp.class);

    /**
     * 绑定校验器
     * @param evt 事件
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs evt) {
        super.onAddValidators(evt);
        // Adds the approval validator after whatever validators the base class registers.
        evt.addValidator(new AdvertApprovalOpValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        super.beginOperationTransaction(evt);
        DynamicObject[] dataEntities = evt.getDataEntities();
        String operateKey = evt.getOperationKey();
        // Any key other than advertdelete does nothing beyond the base class call.
        switch (operateKey) {
            case "advertdelete":
                //删除广告审批数据
                advertApplyDetailDelete(dataEntities);
                break;
            default:
                break;
        }
    }

    /**
     * 删除广告审批数据
     * @param dataEntities 广告审批数据
     */
    private void advertApplyDetailDelete(DynamicObject[] dataEntities) {
        // Only index 0 is read, so the operation expects at least one entity and acts on a single
        // record; any further entities in the array are not touched.
        Long id = dataEntities[0].getLong("id");
        AdvertApprovalDataHelper.getInstance().deleteApprovalAndUpdateAdvert(id);
    }



}
