/*
 * Blocks an operation on application files whose status is eliminated, invalid or employment
 * ended, adding an error per failing file that names the file and its status text. Statuses for
 * all submitted keys are loaded in one query and matched back to each entity by its bill key.
 */
package kd.tsc.tspr.opplugin.web.validator.appfile.qacheck;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tspr.business.domain.appfile.qacheck.QACheckKDStringHelper;
import kd.tsc.tspr.common.constants.appfile.AppFileStatusEnum;
import kd.tsc.tsrbs.common.utils.DynamicObjectUtils;

/**
 * 校验候选人状态：已淘汰、已失效或已结束入职的候选人不允许操作
 */
public class QACheckRightValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(QACheckRightValidator.class);

    @Override
    public void validate() {
        List<Long> appFileIds =  Arrays.stream(this.getDataEntities()).map(dy -> (Long) dy.getBillPkId()).collect(Collectors.toList());
        LOG.info("QACheckRightValidator.validate:{}", appFileIds);
        // One query serves the whole batch; the result is keyed by id so each entity finds its own
        // record through its bill key.
        DynamicObject[] appFiles = AppFileHelper.queryAppFiles(appFileIds, "filestatus");
        Map<Object, DynamicObject> dyMap = DynamicObjectUtils.dyoArrayToMap(appFiles, "id");
        for(ExtendedDataEntity dataEntity:  this.getDataEntities()){
            DynamicObject appFile = dyMap.get(dataEntity.getBillPkId());
            String fileStatus = appFile.getString("filestatus");
            // A file passes only when none of the three status tests holds; for example, an
            // eliminated file fails the first test and gets the error.
            boolean validateResult =  !AppFileHelper.isOut(fileStatus) && !AppFileHelper.isInvalid(fileStatus)
                     && !AppFileHelper.isEndEmployed(fileStatus);
            if(!validateResult){
                // The status text comes from the enum entry for the stored status code, loaded as
                // a localized string.
                this.addErrorMessage(dataEntity,
                        String.format(QACheckKDStringHelper.statusValidateDesc(), appFile.getString("name"), AppFileStatusEnum.getEnum(fileStatus).getText().loadKDString()));
            }
        }

    }
}
