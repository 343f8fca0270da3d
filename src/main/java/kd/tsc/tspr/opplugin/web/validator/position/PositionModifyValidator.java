/*
 * Rejects a modify-position request unless the position's positionstatus is "A" or "C". Even then
 * it rejects the request while any position bill for that position has datastatus "2", citing that
 * bill's number. Each entity that passes the status test costs one bill query.
 */
package kd.tsc.tspr.opplugin.web.validator.position;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.position.service.PositionBillDataHelper;

public class PositionModifyValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject position = dataEntity.getDataEntity();
            String positionStatus = position.getString("positionstatus");
            // A null status fails this test as well.
            if (!HRStringUtils.equals(positionStatus, "A") && !HRStringUtils.equals(positionStatus, "C")) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前招聘职位状态不是招聘中或已暂停，无法申请修改职位", "PositionModifyValidator_0", "tsc-tspr-opplugin"));
            } else {
                Long positionId = position.getLong("id");
                DynamicObject[] positionBills = PositionBillDataHelper.getPositionBillByPositionId(positionId);
                // Only bills with datastatus "2" block the request; if several do, only the first
                // one returned is named in the message.
                List<DynamicObject> positionBillList = Arrays.stream(positionBills).filter(positionBill -> HRStringUtils.equals(positionBill.getString("datastatus"), "2")).collect(Collectors.toList());
                if (positionBillList.size() > 0) {
                    String billno = positionBillList.get(0).getString("billno");
                    this.addFatalErrorMessage(dataEntity, String.format(Locale.ROOT, ResManager.loadKDString("当前招聘职位存在未完结的审批单%s，无法提交新的修改职位申请。", "PositionModifyValidator_1", "tsc-tspr-opplugin"), billno));
                }
            }
        }
    }
}
