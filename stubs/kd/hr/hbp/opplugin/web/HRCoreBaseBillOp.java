// Stand-in of the host platform: the base of the plug-ins of bill operations.
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

public abstract class HRCoreBaseBillOp extends AbstractOperationServicePlugIn {
}
