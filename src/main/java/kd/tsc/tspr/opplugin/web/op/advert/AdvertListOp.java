/*
 * Runs the advert list actions: refresh, pin, unpin, mark or clear urgent, start, stop and
 * stop-all. Each operation first reloads the selected adverts from the database by id and changes
 * fields on those reloaded objects according to the key. It then saves all of them through
 * AdvertDetailExDataHelper, whatever the key was. Starting also sorts each advert into approval,
 * direct-publish or waiting lists, triggers workflows for old advert bills and puts a serialized
 * summary into the operation result. After the transaction, start and stop operations reload the
 * adverts and recalculate the position advert count.
 */
package kd.tsc.tspr.opplugin.web.op.advert;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tsc.tspr.business.domain.advertising.service.AdvertBizService;
import kd.tsc.tspr.business.domain.advertising.service.AdvertConfigHelper;
import kd.tsc.tspr.business.domain.advertising.service.AdvertDetailExDataHelper;
import kd.tsc.tspr.business.domain.advertising.service.AdvertTplExCommonHelper;
import kd.tsc.tspr.business.domain.advertising.service.AdvertTplExDataHelper;
import kd.tsc.tspr.common.util.CommonUtils;
import kd.tsc.tspr.opplugin.web.validator.advert.AdvertOpValidator;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;

public class AdvertListOp extends HRDataBaseOp {
    private static final Log LOGGER = LogFactory.getLog(AdvertListOp.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new AdvertOpValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        String operateKey = args.getOperationKey();
        DynamicObject[] dbDataEntities;
        // startadvert fetches the adverts with an id filter query, while every other key,
        // including unknown ones, uses queryAdvertDetail by id.
        if (HRStringUtils.equals(operateKey, "startadvert")) {
            dbDataEntities = getDBDataEntitiesForEnable(dataEntities);
        } else {
            dbDataEntities = getDBDataEntities(dataEntities);
        }
        // The switch changes the reloaded database objects, not the entities passed in, so those
        // reloaded objects are what gets saved below.
        switch (operateKey) {
            case "refreashadvert":
                advertRefresh(dbDataEntities);
                break;
            case "top":
                advertTop(dbDataEntities, true);
                break;
           case "untop":
                advertTop(dbDataEntities, false);
                break;
            case "urgent":
                advertUrgent(dbDataEntities, true);
                break;
            case "unurgent":
                advertUrgent(dbDataEntities, false);
                break;
            case "stopadvert":
                advertEnable(dbDataEntities, false);
                break;
            case "startadvert":
                advertEnable(dbDataEntities, true);
                break;
            case "stopadvertall":
                advertDisableAll(dbDataEntities);
                break;
            default:
                break;
        }
        // Runs after the switch for every key, including keys with no case, so the reloaded
        // adverts are saved back even when nothing was changed on them.
        AdvertDetailExDataHelper.getInstance().saveAdvertDetail(Lists.newArrayList(dbDataEntities));
    }

    /**
     * Builds the same id array as getDBDataEntities, but queries through an id in filter; the
     * second argument is passed as null.
     */
    private DynamicObject[] getDBDataEntitiesForEnable(DynamicObject[] dataEntities) {
        Long[] ids = new Long[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            ids[i] = dataEntities[i].getLong("id");
        }
        QFilter qFilter = new QFilter("id", "in", ids);
        return AdvertDetailExDataHelper.getInstance().getAdvertListByFilter(new QFilter[]{qFilter}, null);
    }

    /**
     * Stops only adverts whose status is S, setting status D and the stop time; adverts in any
     * other status are left unchanged. The date is taken once before the loop, so every advert
     * stopped in one call gets the same timestamp.
     */
    private void advertDisableAll(DynamicObject[] dbDataEntities) {
        Date date = new Date();
        for (DynamicObject dataEntity : dbDataEntities) {
            if(dataEntity.getString("status").equals("S")){
                dataEntity.set("status", "D");
                dataEntity.set("stoptime", date);
            }
        }
    }


    /**
     * 根据id获取DB最新广告数据
     *
     * @param dataEntities 界面广告数据
     * @return DB广告数据
     */
    private DynamicObject[] getDBDataEntities(DynamicObject[] dataEntities) {
        Long[] ids = new Long[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            ids[i] = dataEntities[i].getLong("id");
        }
        return AdvertDetailExDataHelper.getInstance().queryAdvertDetail(ids);
    }

    /**
     * 广告刷新
     *
     * @param dataEntities 广告数据
     */
    private void advertRefresh(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("refreshtime", new Date());
        }
    }

    /**
     * 广告置顶
     *
     * @param dataEntities 广告数据
     * @param top          是否置顶
     */
    private void advertTop(DynamicObject[] dataEntities, boolean top) {
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("istop", top);
        }
    }

    /**
     * 广告紧急
     *
     * @param dataEntities 广告数据
     * @param urgent       是否紧急
     */
    private void advertUrgent(DynamicObject[] dataEntities, boolean urgent) {
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("isurgent", urgent);
        }
    }

    /**
     * 广告启用与停用
     *
     * @param dataEntities 广告数据
     * @param enable       是否启用，true启用/false停用
     */
    private void advertEnable(DynamicObject[] dataEntities, boolean enable) {
        // A null or empty selection marks the operation as failed with a localized prompt, and no
        // advert is changed.
        if (dataEntities == null || dataEntities.length == 0) {
            this.operationResult.setSuccess(false);
            this.operationResult.setMessage(ResManager.loadKDString("请选择数据。", "AdvertListOp_0", "tsc-tspr-opplugin", new Object[0]));
            return;
        }

        // Filled by activeOldAdvertBill inside the loop; if it ends up non-empty, its bills are
        // passed to touchOffWorkFlows.
        List<DynamicObject> advertBillList = Lists.newArrayListWithExpectedSize(dataEntities.length);
        if (enable) {
            // The expected size of 10 is only an initial capacity; the lists grow as needed.
            List<DynamicObject> directPubList = Lists.newArrayListWithExpectedSize(10);
            List<DynamicObject> waitPubList = Lists.newArrayListWithExpectedSize(10);
            List<DynamicObject> needApprovalList = Lists.newArrayListWithExpectedSize(10);

            for (DynamicObject dataEntity : dataEntities) {
                //查询渠道配置
                long channelId = dataEntity.getDynamicObject("channel").getLong("id");
                Boolean needAuditByChannel = AdvertConfigHelper.needAuditByChannel(channelId);
                //计算广告开始时间与结束时间
                //获取当前时间
                Date startDate = dataEntity.getDate("startdate");
                Date endDate = dataEntity.getDate("enddate");
                // Both date checks compare against this value, which CommonUtils.getBeginDate
                // derives from the current time.
                Date now = CommonUtils.getBeginDate(new Date());
                // A null start date is never future and a null end date is never ended, so an
                // advert with neither date counts as in range. Example: start tomorrow, no end
                // date, channel without audit gives isFuture true and the advert goes to
                // waitPubList.
                boolean isFuture = null != startDate && CommonUtils.dateAfter(startDate, now);
                boolean isEnded = null != endDate && CommonUtils.dateAfter(now, endDate);
                // Channel audit takes priority, so an advert that needs audit goes to the approval
                // list even when its dates are in range. Otherwise an in-range advert is published
                // directly and a future or ended one waits.
                if (needAuditByChannel) {
                    needApprovalList.add(dataEntity);
                } else if (!isFuture && !isEnded) {
                    directPubList.add(dataEntity);
                } else {
                    waitPubList.add(dataEntity);
                }

                //判断存在旧广告id
                AdvertTplExCommonHelper.activeOldAdvertBill(dataEntity, advertBillList, needAuditByChannel);
            }
            if (CollectionUtils.isNotEmpty(advertBillList)) {
                //启动工作流
                AdvertTplExCommonHelper.touchOffWorkFlows(advertBillList);
            }

            //根据情况设置返回提示
            List<IOperateInfo> errorInfoList = operationResult.getAllErrorOrValidateInfo();
            Pair<String, List<String>> result = AdvertBizService.getInstance().getPublishMsg(needApprovalList,
                    directPubList, waitPubList, Collections.emptyList(),
                    errorInfoList, true);
            // The result is marked successful with the platform prompt turned off, and the message
            // holds the Base64 serialization of the Pair rather than display text.
            this.operationResult.setSuccess(true);
            this.operationResult.setShowMessage(false);
            this.operationResult.setMessage(SerializationUtils.serializeToBase64(result));
        } else {
            // Stopping sets status D and a stop time on every selected advert regardless of its
            // current status, unlike advertDisableAll, which only touches status S.
            for (DynamicObject dataEntity : dataEntities) {
                dataEntity.set("status", "D");
                dataEntity.set("stoptime", new Date());
            }
        }
    }

    /**
     * 操作执行后调用
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);

        String operationKey = args.getOperationKey();
        DynamicObject[] advertEntities = args.getDataEntities();
        // The adverts are reloaded by id after the transaction and before the key check, so this
        // query runs for every operation even when no recount follows.
        DynamicObject[] dbDataEntities = getDBDataEntities(advertEntities);
        // Only the three status-changing keys trigger the recount; refresh, top and urgent skip
        // it.
        if ("stopadvert".equals(operationKey) || "stopadvertall".equals(operationKey) || "startadvert".equals(operationKey)) {
            //重算职位广告数
            AdvertTplExDataHelper.getInstance().calculatePosAdvNum(dbDataEntities);
        }
    }
}
