/*
 * Moves a position bill through its lifecycle by setting a matching pair of bill status and data
 * status. Every public method goes through changeBillStatus, which loads the full bill, sets both
 * fields and stores it. Approval goes further: it makes the bill's position take effect through
 * PositionDataHelper and PositionOperateService. A stateless singleton is shared through
 * getInstance.
 */
package kd.tsc.tspr.business.domain.position.service;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位单据：billstatus A 暂存、B 审批中、C 已审核、D 审核不通过、E 废弃；
 * datastatus 1 草稿、2 审批中、3 已生效、4 已终止
 */
public class PositionBillService {

    private static final PositionBillService INSTANCE = new PositionBillService();

    private static final HRBaseServiceHelper BILL_HELPER = new HRBaseServiceHelper("tspr_positionbill");

    public static PositionBillService getInstance() {
        return INSTANCE;
    }

    public void submitedPositionBill(Long billId) {
        changeBillStatus(billId, "B", "2");
    }

    public void unSubmitedPositionBill(Long billId) {
        changeBillStatus(billId, "A", "1");
    }

    /**
     * 审核通过：单据生效，其职位随之生效
     */
    public void auditPositionBill(Long billId) {
        // Order matters here. The position is committed first, and old snapshots are disabled
        // before new ones are created so the new ones stay enabled. The version id is then set
        // from snapshot ids that follow the positions' order.
        DynamicObject bill = changeBillStatus(billId, "C", "3");
        List<Long> positionIds = Collections.singletonList(bill.getLong("position.id"));
        DynamicObject[] positions = PositionDataHelper.getPositionObjByPositionIds(positionIds);
        PositionDataHelper.commitPosition(positions);
        PositionDataHelper.abandonPositionSnapshot(positionIds);
        List<Long> snapshotIds = PositionDataHelper.syncUpdatePositionSnapshot(positions, positionIds);
        PositionDataHelper.updatePositionVId(positions, snapshotIds);
        PositionOperateService.getInstance().afterPositionEffect(positions);
    }

    public void auditNotPassPositionBill(Long billId) {
        changeBillStatus(billId, "D", "4");
    }

    /**
     * 拒绝：单据终止，记下拒绝的操作
     */
    public void rejectPositionBill(Long billId, String operationKey) {
        // Uses the same status pair as auditNotPassPositionBill. The only difference is the
        // operation key, which is stored with a second update.
        DynamicObject bill = changeBillStatus(billId, "D", "4");
        bill.set("operationkey", operationKey);
        BILL_HELPER.updateOne(bill);
    }

    public void discarPositionBill(Long billId) {
        // A discarded bill shares data status 4 with rejected and failed bills; bill status E
        // tells them apart.
        changeBillStatus(billId, "E", "4");
    }

    private DynamicObject changeBillStatus(Long billId, String billStatus, String dataStatus) {
        DynamicObject bill = BILL_HELPER.loadSingle(billId);
        bill.set("billstatus", billStatus);
        bill.set("datastatus", dataStatus);
        BILL_HELPER.updateOne(bill);
        return bill;
    }
}
