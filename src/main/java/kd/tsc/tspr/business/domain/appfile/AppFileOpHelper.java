/*
 * Builds the parts of application file messages: the operation name, which prefers the opname
 * variable over the validator's own name, and the label of name with bill number for one file or
 * for several.
 */
package kd.tsc.tspr.business.domain.appfile;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 应聘档案操作提示的公共部分
 */
public class AppFileOpHelper {

    /**
     * 操作名称：优先取参数opname，否则取校验器的操作名称
     */
    public static String getOpName(OperateOption option, AbstractValidator validator) {
        String opName = option.getVariableValue("opname");
        // An empty or missing opname variable falls back to the validator's operation name.
        return HRStringUtils.isEmpty(opName) ? validator.getOperationName() : opName;
    }

    /**
     * 姓名(单据编号)
     */
    public static String getNoName(DynamicObject appFile) {
        String billNo = appFile.getString("billno");
        String name = appFile.getString("name");
        // Example: name N with bill number B1 gives N(B1); with no bill number the label is just
        // N.
        return HRStringUtils.isEmpty(billNo) ? name : name + "(" + billNo + ")";
    }

    /**
     * 多个档案的姓名(单据编号)，以“、”连接
     */
    public static String getErrorMulTipHead(List<DynamicObject> appFiles) {
        // Each file becomes such a label, and the labels are joined in list order with the
        // ideographic comma.
        return appFiles.stream().map(AppFileOpHelper::getNoName).collect(Collectors.joining("、"));
    }
}
