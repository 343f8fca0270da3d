// Stand-in of the host platform: one message of an operation's validation.
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

public interface IOperateInfo {

    Object getPkValue();

    ErrorLevel getLevel();

    String getMessage();
}
