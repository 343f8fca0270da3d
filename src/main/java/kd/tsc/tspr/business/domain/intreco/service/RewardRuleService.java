/*
 * Creates referral reward detail rows for application files that have a recommender and whose
 * current stage has a reward rule. Only the ids of the passed files are used; stage and
 * recommender are read again from storage, so unsaved changes on the passed objects are not seen.
 */
package kd.tsc.tspr.business.domain.intreco.service;

import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 内推奖励规则
 */
public class RewardRuleService {

    private static final RewardRuleService INSTANCE = new RewardRuleService();

    public static RewardRuleService getInstance() {
        return INSTANCE;
    }

    /**
     * 有推荐人的档案所在环节有奖励规则时，生成一条奖励明细（已有则不重复）
     */
    public void addRewardDetailByAppfile(DynamicObject[] appFiles) {
        Object[] ids = Arrays.stream(appFiles).map(appFile -> appFile.getLong("id")).toArray();
        // Files without a recommender drop out here, so they never get a detail.
        DynamicObject[] recommended = new HRBaseServiceHelper("tspr_appfile").query("id,recommender,recrustg",
                new QFilter[]{new QFilter("id", "in", ids), new QFilter("recommender", "is not null", null)});
        HRBaseServiceHelper ruleHelper = new HRBaseServiceHelper("tspr_rewardrule");
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper("tspr_rewarddetail");
        for (DynamicObject appFile : recommended) {
            // Looks up the rule by the stage id stored on the file.
            DynamicObject rule = ruleHelper.queryOne("id", new QFilter[]{new QFilter("recrustg", "=", appFile.getLong("recrustg.id"))});
            // The file and rule pair works as a uniqueness key. A file that reaches a rewarded
            // stage again, or is processed twice, gets no second detail.
            if (rule == null || detailHelper.isExists(new QFilter("appfile", "=", appFile.getLong("id"))
                    .and(new QFilter("rewardrule", "=", rule.getLong("id"))))) {
                continue;
            }
            DynamicObject detail = detailHelper.generateEmptyDynamicObject();
            detail.set("appfile", appFile.getLong("id"));
            detail.set("recommender", appFile.getLong("recommender.id"));
            detail.set("rewardrule", rule.getLong("id"));
            detail.set("createtime", new Date());
            detailHelper.save(detail);
        }
    }
}
