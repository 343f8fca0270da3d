// Stand-in of the host platform's attachment service: attachments are bos_attachment rows
// {entity, pkid, name, url}.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttachmentServiceHelper {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("bos_attachment");

    public static List<DynamicObject> getAttachments(String entityNumber, Object pkId) {
        return Arrays.asList(HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("entity", "=", entityNumber),
                new QFilter("pkid", "=", pkId)}));
    }

    /** Stores copies of the attachments for the record. */
    public static void saveAttachments(String entityNumber, Object pkId, List<DynamicObject> attachments) {
        for (DynamicObject attachment : attachments) {
            DynamicObject copy = attachment.copy();
            copy.set("id", 0L);
            copy.set("entity", entityNumber);
            copy.set("pkid", pkId);
            HELPER.save(copy);
        }
    }
}
