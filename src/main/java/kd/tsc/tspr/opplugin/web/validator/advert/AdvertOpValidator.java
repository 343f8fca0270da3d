/*
 * Validates advert operations chosen by the operate key: refresh, top, untop, urgent, unurgent,
 * two stop keys and start. Stored adverts for the whole batch are loaded in one query and mapped
 * by id. Each entity's rules read only that stored row: its status, its channel's publish type,
 * its top and urgent flags, its position status, its end date and its approval status. Stopping
 * and starting can also query pending approval bills through checkAuditBill. Any other operate key
 * adds no errors.
 */
package kd.tsc.tspr.opplugin.web.validator.advert;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.advertising.service.AdvertApprovalDataHelper;
import kd.tsc.tspr.business.domain.advertising.service.AdvertBizService;
import kd.tsc.tspr.business.domain.advertising.service.AdvertConfigHelper;
import kd.tsc.tspr.business.domain.advertising.service.AdvertDetailExDataHelper;

/**
 * @description： 广告详情校验器
 */
public class AdvertOpValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        // The operate key is the same for every entity in the batch, so it is read once outside
        // the loop.
        String operateKey = this.getOperateKey();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 获取广告详情数据
        DynamicObject[] dynamicObjects = this.getDbDataEntities(dataEntities);
        // Same id index as the loaded rows. A duplicate id among loaded rows makes toMap throw.
        Map<Long, DynamicObject> advertMap = Arrays.stream(dynamicObjects).collect(
                Collectors.toMap(advert -> advert.getLong("id"), advert -> advert));
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject validateDataEntity = dataEntity.getDataEntity();
            long id = validateDataEntity.getLong("id");
            DynamicObject dbObj = advertMap.get(id);
            String advertStatus = dbObj.getString("status");
            // 广告发布渠道
            String advertReleaseMethod = this.getAdvertPublishType(dbObj);
            boolean isTop = dbObj.getBoolean("istop");
            boolean isUrgent = dbObj.getBoolean("isurgent");
            switch (operateKey) {
                case "refreashadvert":
                    // 刷新广告
                    this.refresh(dataEntity, advertReleaseMethod, advertStatus);
                    break;
                case "top":
                    // 广告置顶
                    this.top(dataEntity, advertReleaseMethod, advertStatus, isTop);
                    break;
                case "untop":
                    // 取消置顶广告
                    if (!isTop) {
                        addErrorMessage(dataEntity, ResManager.loadKDString("广告未置顶。", "AdvertOpValidator_5",
                                "tsc-tspr-opplugin", new Object[0]));
                    }
                    break;
                case "urgent":
                    // 广告加急
                    this.expedited(dataEntity, advertReleaseMethod, advertStatus, isUrgent);
                    break;
                case "unurgent":
                    // 取消加急
                    if (!isUrgent) {
                        addErrorMessage(dataEntity, ResManager.loadKDString("广告未加急。", "AdvertOpValidator_9",
                                "tsc-tspr-opplugin", new Object[0]));
                    }
                    break;
                // Both stop keys fall through to the same disable rule.
                case "stopadvertall":
                case "stopadvert":
                    // 停用广告
                    disable(dataEntity, dbObj);
                    break;
                case "startadvert":
                    this.checkCanEnable(dbObj, dataEntity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The checks run in order and only the first failing one reports. The status must be "S",
     * which the message calls published. Publish type "C" is always rejected, with a message
     * telling the user to stop the advert manually at the named channel. Only otherwise are
     * pending approval bills checked, using the stop wording.
     */
    private void disable(ExtendedDataEntity dataEntity, DynamicObject dbObj) {
        String advertStatus = dbObj.getString("status");
        String advertReleaseMethod = this.getAdvertPublishType(dbObj);
        String approvalStatus = dbObj.getString("approvestatus");
        if (!"S".equals(advertStatus)) {
            addErrorMessage(dataEntity, ResManager.loadKDString("仅已发布的广告允许停用。", "AdvertOpValidator_10",
                    "tsc-tspr-opplugin", new Object[0]));
        } else if ("C".equals(advertReleaseMethod)) {
            // Locale.ROOT keeps the formatting independent of the server locale. The channel name
            // may be null when there is no channel.
            addErrorMessage(dataEntity, String.format(Locale.ROOT,
                    ResManager.loadKDString("插件发布广告的停用仅做内部记录，请您前往%s渠道手动停用。", "AdvertOpValidator_13",
                            "tsc-tspr-opplugin", new Object[0]),
                    this.getAdvertChannelName(dbObj)));
        } else {
            this.checkAuditBill(dataEntity, approvalStatus, false);
        }
    }

    /**
     * Publish type "D", which the message calls offline, is rejected before status is looked at.
     * For example, an offline advert that is already urgent gets only the offline message. Only
     * after that must the status be "S" and the urgent flag be false.
     */
    private void expedited(ExtendedDataEntity dataEntity, String advertReleaseMethod, String advertStatus,
            boolean isUrgent) {
        if ("D".equals(advertReleaseMethod)) {
            addErrorMessage(dataEntity, ResManager.loadKDString("线下发布的广告无加急操作。", "AdvertOpValidator_6",
                    "tsc-tspr-opplugin", new Object[0]));
        } else {
            if (!"S".equals(advertStatus)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("仅已发布的广告允许加急。", "AdvertOpValidator_7",
                        "tsc-tspr-opplugin", new Object[0]));
            } else if (isUrgent) {
                addErrorMessage(dataEntity, ResManager.loadKDString("状态已为加急，无需再次加急。", "AdvertOpValidator_8",
                        "tsc-tspr-opplugin", new Object[0]));
            }
        }
    }

    /**
     * Same order as expedited, applied to the top flag: offline first, then status "S", then not
     * already on top.
     */
    private void top(ExtendedDataEntity dataEntity, String advertReleaseMethod, String advertStatus,
            boolean isTop) {
        if ("D".equals(advertReleaseMethod)) {
            addErrorMessage(dataEntity, ResManager.loadKDString("线下发布的广告无置顶操作。", "AdvertOpValidator_2",
                    "tsc-tspr-opplugin", new Object[0]));
        } else {
            if (!"S".equals(advertStatus)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("仅已发布的广告允许置顶。", "AdvertOpValidator_3",
                        "tsc-tspr-opplugin", new Object[0]));
            } else if (isTop) {
                addErrorMessage(dataEntity, ResManager.loadKDString("状态已为置顶，无需再次置顶。", "AdvertOpValidator_4",
                        "tsc-tspr-opplugin", new Object[0]));
            }
        }
    }

    /**
     * Same first two checks as top and urgent. Refresh has no flag, so an advert with status "S"
     * that is not offline always passes.
     */
    private void refresh(ExtendedDataEntity dataEntity, String advertReleaseMethod, String advertStatus) {
        if ("D".equals(advertReleaseMethod)) {
            addErrorMessage(dataEntity, ResManager.loadKDString("线下发布的广告无刷新操作。", "AdvertOpValidator_0",
                    "tsc-tspr-opplugin", new Object[0]));
        } else {
            if (!"S".equals(advertStatus)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("仅已发布的广告允许刷新。", "AdvertOpValidator_1",
                        "tsc-tspr-opplugin", new Object[0]));
            }
        }
    }

    /**
     * 校验广告是否可以启用
     */
    private void checkCanEnable(DynamicObject dbObj, ExtendedDataEntity dataEntity) {
        // Checks stop at the first failure, in this order. A position status of "D" gives the
        // position-closed tip. The advert status must be "D" or "E", which the message calls
        // stopped or failed to publish. The end-date check must return an empty message. If the
        // channel needs an audit, an advert workflow must exist and no approval may be pending.
        // Channels without an audit pass once the end date is acceptable.
        String advertStatus = dbObj.getString("status");
        DynamicObject position = dbObj.getDynamicObject("position");
        long channelId = dbObj.getLong("channel_id");
        // With no position, posStatus stays null and the position check never fires.
        String posStatus = HRObjectUtils.isEmpty(position) ? null : position.getString("positionstatus");
        Date endDate = dbObj.getDate("enddate");
        // The end-date message is computed for every entity, even when an earlier branch already
        // reports an error.
        String checkEndDate = AdvertBizService.getInstance().checkAdvEndDate(endDate);
        if ("D".equals(posStatus)) {
            addErrorMessage(dataEntity, AdvertBizService.getInstance().posCloseTip());
        } else if (!"D".equals(advertStatus) && !"E"
            .equals(advertStatus)) {
            addErrorMessage(dataEntity,
                ResManager.loadKDString("仅已停用或发布失败的广告允许启用。", "AdvertOpValidator_12",
                    "tsc-tspr-opplugin",
                    new Object[0]));
        } else if (HRStringUtils.isNotEmpty(checkEndDate)) {
            addErrorMessage(dataEntity, checkEndDate);
        } else if (AdvertConfigHelper.needAuditByChannel(channelId)) {
            if (!AdvertConfigHelper.isHasAdvertWorkFlow()) {
                addErrorMessage(dataEntity, ResManager.loadKDString(
                        "提交审批未找到对应审批流，提交审批失败，请联系管理员进行配置！", "AdvertOpValidator_15",
                        "tsc-tspr-opplugin", new Object[0]));
            } else {
                // 启用广告->是否存在未完结的审批单
                checkAuditBill(dataEntity, dbObj.getString("approvestatus"), true);
            }
        }
    }

    /**
     * 广告存在未完结的审批单时，提示启用/停用不允许
     */
    private void checkAuditBill(ExtendedDataEntity dataEntity, String approvalStatus, boolean isEnable) {
        // An approval status of "Z" skips the lookup entirely. Any other value, null included,
        // queries pending bills by the advert's id.
        if (!HRStringUtils.equals("Z", approvalStatus)) {
            DynamicObject validateDataEntity = dataEntity.getDataEntity();
            long id = validateDataEntity.getLong("id");
            // 查询广告是否存在审批中的单据
            DynamicObject[] noStopAdvert = AdvertApprovalDataHelper.getInstance().getNoEndApproval(id);
            if (!HRArrayUtils.isEmpty(noStopAdvert)) {
                // isEnable picks the wording. Enabling says no new enable request can be
                // submitted, while stopping asks the user to withdraw the bill first.
                String tip = isEnable ? ResManager
                    .loadKDString("当前广告存在未完结的审批单%s，无法提交新的启用广告申请。", "AdvertOpValidator_16",
                        "tsc-tspr-opplugin",
                        new Object[0])
                    : ResManager.loadKDString("当前招聘广告存在未完结的审批单%s，请先将审批单撤回。",
                        "AdvertOpValidator_14", "tsc-tspr-opplugin",
                        new Object[0]);

                // Only the first pending bill's number is shown, even when several are returned.
                addErrorMessage(dataEntity, String.format(Locale.ROOT, tip, noStopAdvert[0].getString("billno")));
            }
        }
    }

    /**
     * get the db data entities
     *
     * @param dataEntities invoke opertion params
     * @return db data entities
     */
    public DynamicObject[] getDbDataEntities(ExtendedDataEntity[] dataEntities) {
        // Ids in entity order, one per entity, passed as an array to queryAdvertDetail.
        Long[] ids = new Long[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            ids[i] = dataEntities[i].getDataEntity().getLong("id");
        }
        return AdvertDetailExDataHelper.getInstance().queryAdvertDetail(ids);
    }

    /**
     * 获取广告发布渠道
     */
    private String getAdvertPublishType(DynamicObject advertObj) {
        DynamicObject channel = advertObj.getDynamicObject("channel");
        // Null when the channel is missing, so callers compare with "D".equals(...) rather than
        // calling equals on this value.
        return HRObjectUtils.isEmpty(channel) ? null : channel.getString("advertisement");
    }

    /**
     * 获取广告的渠道名称
     */
    private String getAdvertChannelName(DynamicObject advertObj) {
        DynamicObject channel = advertObj.getDynamicObject("channel");
        // Used only in the plugin-channel stop message. It is null when the advert has no channel.
        return HRObjectUtils.isEmpty(channel) ? null : channel.getString("name");
    }
}
