// Stand-in of the host platform: the validator that the host adds to a delete; it refuses audited rows.
package kd.bos.service.operation.validate;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class BaseDataDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            if ("C".equals(dataEntity.getDataEntity().getString("status"))) {
                addErrorMessage(dataEntity, "数据已审核，不能删除。");
            }
        }
    }
}
