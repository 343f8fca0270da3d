// Stand-in of the host platform: a validation message kept for the operation's result.
package kd.bos.entity.operate.result;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.validate.ErrorLevel;

public class OperateErrorInfo implements IOperateInfo {

    private final ErrorLevel level;
    private final String message;
    private final DynamicObject dataEntity;

    public OperateErrorInfo(DynamicObject dataEntity, ErrorLevel level, String message) {
        this.dataEntity = dataEntity;
        this.level = level;
        this.message = message;
    }

    @Override
    public Object getPkValue() {
        return dataEntity.getPkValue();
    }

    @Override
    public ErrorLevel getLevel() {
        return level;
    }

    /** The data entity the message is about. */
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
