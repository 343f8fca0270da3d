/*
 * Builds the localized texts shown after an advert is published or enabled: a count summary with
 * the details of failed checks, a warning for a past end date, and a warning for a closed
 * position. It holds no state, and every text comes from the resource manager under the
 * tsc-tspr-business project.
 */
package kd.tsc.tspr.business.domain.advertising.service;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.tsc.tspr.common.util.CommonUtils;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 广告业务：发布结果提示与启用校验文本
 */
public class AdvertBizService {

    private static final AdvertBizService INSTANCE = new AdvertBizService();

    public static AdvertBizService getInstance() {
        return INSTANCE;
    }

    /**
     * 发布（启用）结果：左为各类数量汇总，右为校验失败的明细
     *
     * @param isEnable true启用/false发布，决定提示中的操作名称
     */
    public Pair<String, List<String>> getPublishMsg(List<DynamicObject> needApprovalList,
            List<DynamicObject> directPubList, List<DynamicObject> waitPubList, List<DynamicObject> failPubList,
            List<IOperateInfo> errorInfoList, boolean isEnable) {
        String opName = isEnable ? ResManager.loadKDString("启用", "AdvertBizService_0", "tsc-tspr-business",
                new Object[0]) : ResManager.loadKDString("发布", "AdvertBizService_1", "tsc-tspr-business", new Object[0]);
        // The total is the sum of all five groups. For example, 2 to approve, 3 direct, 0 waiting,
        // 1 failed and 1 failed check give 7.
        int total = needApprovalList.size() + directPubList.size() + waitPubList.size() + failPubList.size()
                + errorInfoList.size();
        // Locale.ROOT makes the numbers format the same under any default locale. The arguments
        // fill the slots in order: operation name, total, then the five counts in the same order
        // as the parameters.
        String summary = String.format(Locale.ROOT, ResManager.loadKDString(
                "%s广告共%d条：提交审批%d条，直接发布%d条，等待发布%d条，发布失败%d条，校验未通过%d条。",
                "AdvertBizService_2", "tsc-tspr-business", new Object[0]), opName, total, needApprovalList.size(),
                directPubList.size(), waitPubList.size(), failPubList.size(), errorInfoList.size());
        // Only the message text of each failed check is kept, in list order. An empty error list
        // gives an empty detail list.
        List<String> details = errorInfoList.stream().map(IOperateInfo::getMessage).collect(Collectors.toList());
        return Pair.of(summary, details);
    }

    /**
     * 结束日期早于今天时返回提示，否则返回空串
     */
    public String checkAdvEndDate(Date endDate) {
        // The end date is compared with the start of today as given by CommonUtils.getBeginDate. A
        // null end date skips the check and yields the empty string.
        if (endDate != null && CommonUtils.dateAfter(CommonUtils.getBeginDate(new Date()), endDate)) {
            return ResManager.loadKDString("广告结束日期早于今天，请修改结束日期后再启用。", "AdvertBizService_3",
                    "tsc-tspr-business", new Object[0]);
        }
        return "";
    }

    /**
     * 职位已关闭的提示
     */
    public String posCloseTip() {
        return ResManager.loadKDString("广告所属职位已关闭，不允许启用。", "AdvertBizService_4", "tsc-tspr-business",
                new Object[0]);
    }
}
