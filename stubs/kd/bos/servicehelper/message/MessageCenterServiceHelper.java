// Stand-in of the host platform's message centre. Sent messages are kept as msg_message rows
// {entity, bizid, receivers, title, content}; to-dos are msg_todo rows {entity, bizid, receiver, status}.
package kd.bos.servicehelper.message;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class MessageCenterServiceHelper {

    public static void sendMessage(String entityNumber, Object bizId, List<Long> receivers, String title, String content) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("msg_message");
        DynamicObject message = helper.generateEmptyDynamicObject();
        message.set("entity", entityNumber);
        message.set("bizid", String.valueOf(bizId));
        message.set("receivers", receivers.toString());
        message.set("title", title);
        message.set("content", content);
        helper.save(message);
    }

    /** Marks the receiver's open to-dos of that business object done. */
    public static void finishToDo(String entityNumber, String bizId, long receiverId) {
        QFilter filter = new QFilter("entity", "=", entityNumber).and(new QFilter("bizid", "=", bizId))
                .and(new QFilter("receiver", "=", receiverId));
        DataStore.rows("msg_todo").stream().filter(filter::test).forEach(todo -> todo.set("status", "done"));
    }
}
