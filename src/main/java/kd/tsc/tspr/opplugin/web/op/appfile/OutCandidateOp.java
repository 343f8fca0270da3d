/*
 * Handles eliminating application files. Only files that pass both added validators reach the
 * transaction step. That step reads an optional elimination reason id and an optional JSON
 * description from the operation options. It passes them with the entities to
 * AppFileStatusHelper.eliminateAppFile and then builds a success message naming the files.
 */
package kd.tsc.tspr.opplugin.web.op.appfile;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.appfile.AppFileOpHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileStatusHelper;
import kd.tsc.tspr.opplugin.web.validator.appfile.AppFileInProcessValidator;
import kd.tsc.tspr.opplugin.web.validator.appfile.OutCandidateValidator;

/**
 * 申请档案淘汰
 */
public class OutCandidateOp extends HRDataBaseOp {

    private static final Log LOG = LogFactory.getLog(OutCandidateOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // These keys make the listed fields load onto the data entities, so the validators and the
        // status helper can read or set them. A field that is not listed here is not loaded.
        args.getFieldKeys().add("filestatus");
        args.getFieldKeys().add("stdrsm");
        args.getFieldKeys().add("modifytime");
        args.getFieldKeys().add("modifier");
        args.getFieldKeys().add("isbinddelyrec");
        args.getFieldKeys().add("eliminatetime");
        args.getFieldKeys().add("appres");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new AppFileInProcessValidator());
        args.addValidator(new OutCandidateValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        // The reason id arrives as text. Long.valueOf throws on text that is not numeric. An empty
        // value leaves reasonId null, and null is passed on.
        String reasonIdStr = getOption().getVariableValue("eliminationreason");
        Long reasonId = null;
        if(HRStringUtils.isNotEmpty(reasonIdStr)) {
            reasonId = Long.valueOf(reasonIdStr);
            // A reason id of "0" cancels the whole operation with a failure message, and no file
            // is eliminated. For example, "0" cancels, "105" continues, and empty continues with
            // null.
            if(reasonId == 0L) {
                args.setCancelOperation(true);
                getOperationResult().setMessage(ResManager.loadKDString("淘汰失败",
                        "OutCandidateOp_0", "tsc-tspr-opplugin", new Object[0]));
                return;
            }
        }

        LOG.info("Start out candidate manualop");
        String desc = getOption().getVariableValue("description");
        Map<String, String> detailedReason = null;
        if(HRStringUtils.isNotEmpty(desc)) {
            // The description must be a JSON object. Its entries become the detailed reason map.
            // Without a description, null is passed on.
            detailedReason = SerializationUtils.fromJsonString(desc, Map.class);
        }
        AppFileStatusHelper.eliminateAppFile(args.getDataEntities(), "1", reasonId, detailedReason);
        // With no entities, the message is left unset.
        if(args.getDataEntities().length > 0) {
            this.operationResult.setMessage(getEliminateMsg(args.getDataEntities()));
        }
        LOG.info("Start out candidate manualop");
    }

    private String getEliminateMsg(DynamicObject[] dataEntities) {
        String tip = ResManager.loadKDString("淘汰成功", "OutCandidateOp_1", "tsc-tspr-opplugin", new Object[0]);
        String name = AppFileOpHelper.getErrorMulTipHead(Arrays.asList(dataEntities));
        return name + tip;
    }
}
