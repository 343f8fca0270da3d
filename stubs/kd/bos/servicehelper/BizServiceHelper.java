// Stand-in of the host platform's call into another application's service. Only the talent pool's
// blacklist question is served, answered from its entity tstpm_blacklist (rows {stdrsm}).
package kd.bos.servicehelper;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BizServiceHelper {

    public static Object invoke(String appId, String serviceName, String methodName, Object... params) {
        if ("tstpm".equals(appId) && "isBlacklist".equals(methodName)) {
            return new HRBaseServiceHelper("tstpm_blacklist").isExists(new QFilter("stdrsm", "=", params[0]));
        }
        throw new UnsupportedOperationException(appId + "." + serviceName + "." + methodName);
    }
}
