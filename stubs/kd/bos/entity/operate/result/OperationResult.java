// Stand-in of the host platform: what an operation reports back.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {

    private boolean success = true;
    private boolean showMessage = true;
    private String message;
    private final List<IOperateInfo> validateInfos = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The validation messages so far. */
    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return validateInfos;
    }
}
