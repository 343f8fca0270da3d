package kd.tsc.tspr.common.constants.appfile;

import java.util.Set;

import com.google.common.collect.ImmutableSet;

/**
 * 应聘档案操作常量
 */
public class AppFileOpConstants {

    /**
     * 人才库黑名单中的候选人不允许执行的操作
     */
    public static final Set<String> BLACKLIST_OPS = ImmutableSet.of("filter", "arrangeaninterview",
            "changestagestatus", "changestageright", "hirerecomend", "hireapproval", "addoffer");
}
