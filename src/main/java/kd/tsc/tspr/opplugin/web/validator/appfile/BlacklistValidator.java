/*
 * Stops blacklist-sensitive operations on app files whose candidate is blacklisted. After the
 * entity array is reversed, each app file is read from the database when it is the only one, or
 * taken as loaded otherwise. Its stdrsm id goes to the blacklist service, and a true answer adds
 * an Error keyed blacklist that names the candidate and the operation.
 */
package kd.tsc.tspr.opplugin.web.validator.appfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ErrorLevel;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileOpHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileResManagerHelper;
import kd.tsc.tspr.common.constants.appfile.AppFileOpConstants;
import kd.tsc.tspr.common.enums.TSPRServiceApi;

/**
 * @Description 黑名单校验
 */
public class BlacklistValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        ArrayUtils.reverse(dataEntities);
        String operationName = AppFileOpHelper.getOpName(this.getOption(), this);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject appFile;
            if (dataEntities.length == 1) {
                appFile = AppFileHelper.queryOne((Long) dataEntity.getBillPkId());
            } else {
                appFile = dataEntity.getDataEntity();
            }
            long stdrsmid = appFile.getLong("stdrsm.id");
            // The operation check comes first, so the blacklist service is called only for
            // operations in BLACKLIST_OPS.
            if (AppFileOpConstants.BLACKLIST_OPS.contains(this.getOperateKey())
                    && (Boolean) TSPRServiceApi.IS_BLACKLIST.invoke(new Object[]{stdrsmid})) {
                String msg = String.format(AppFileResManagerHelper.getBlacklistTip(), appFile.get("name"), operationName);
                addMessage(dataEntity, "blacklist", msg, ErrorLevel.Error);
            }
        }
    }

}
