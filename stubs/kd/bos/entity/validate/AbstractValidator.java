// Stand-in of the host platform: the base of the validators that the host runs before an operation.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.hr.hbp.common.util.HRStringUtils;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;
    private String entityKey;
    private String operateKey;
    private String operationName;
    private OperateOption option;
    private boolean addBillNoForContent = true;
    private final List<IOperateInfo> messages = new ArrayList<>();

    /** Called by the host before validate(). */
    public void initialize(ExtendedDataEntity[] dataEntities, String entityKey, String operateKey,
            String operationName, OperateOption option) {
        this.dataEntities = dataEntities;
        this.entityKey = entityKey;
        this.operateKey = operateKey;
        this.operationName = operationName;
        this.option = option;
    }

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getOperationName() {
        return operationName;
    }

    public OperateOption getOption() {
        return option;
    }

    public void setAddBillNoForContent(boolean addBillNoForContent) {
        this.addBillNoForContent = addBillNoForContent;
    }

    /** The messages that validate() added. */
    public List<IOperateInfo> getMessages() {
        return messages;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, null, message, ErrorLevel.Error);
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, null, message, ErrorLevel.FatalError);
    }

    public void addMessage(ExtendedDataEntity dataEntity, String title, String message, ErrorLevel level) {
        String content = addBillNoForContent && HRStringUtils.isNotEmpty(dataEntity.getBillNo())
                ? dataEntity.getBillNo() + "：" + message : message;
        messages.add(new OperateErrorInfo(dataEntity.getDataEntity(), level, content));
    }
}
