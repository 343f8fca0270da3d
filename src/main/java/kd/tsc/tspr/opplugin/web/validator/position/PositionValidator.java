/*
 * Validates each data entity of an operation. After the base validation, it requires at least one
 * of the entry position and entry job. It also requires the job level and job grade ranges to be
 * filled on both ends or on neither, and requires sex, education, age and work experience unless
 * the matching no-limit flag is set. Each failed check adds a fatal error message, loaded from a
 * localized resource of the tsc-tspr-opplugin project. Checks never stop early, so one entity can
 * collect several messages.
 */
package kd.tsc.tspr.opplugin.web.validator.position;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class PositionValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        // The base validation runs first, and its messages are reported together with the ones
        // added below.
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dyn = dataEntity.getDataEntity();
            Long entrypositionId =
                HistoryEntityUtils.getDynamicObjectFieldId(dyn, "entryposition");
            Long entryjobId =
                HistoryEntityUtils.getDynamicObjectFieldId(dyn, "entryjob");
            // An id of 0 is treated as an unset reference, so the error is raised only when
            // neither the position nor the job is chosen.
            if (entryjobId.equals(0L)
                && entrypositionId.equals(0L)) {
                dataEntity.setBillNo(null);
                this.addFatalErrorMessage(dataEntity,
                    ResManager.loadKDString("拟入职岗位和拟入职职位至少填写一个",
                        "PositionValidator_0", "tsc-tspr-opplugin", new Object[0]));
            }
            // Each range check gets the two field names, then the message text, then the resource
            // key used to localize that text.
            this.jobRangeFieldCheck(dataEntity, "lowjoblevel", "highjoblevel",
                "请按要求填写职级范围", "PositionCommitValidator_10");
            this.jobRangeFieldCheck(dataEntity, "lowjobgrade", "highjobgrade",
                "请按要求填写职等范围", "PositionCommitValidator_11");

            // mustInputCheck only collects messages and adds none itself, so each one is reported
            // here against the same entity.
            List<String> strings = mustInputCheck(dyn);
            for (String string : strings) {
                this.addFatalErrorMessage(dataEntity, string);
            }
        }
    }

    /**
     * 必录项校验
     *
     * @param dyn 待校验的数据
     * @return 错误提示列表
     */
    private List<String> mustInputCheck(DynamicObject dyn) {
        // 性别、最低学历、年龄、工作年限：对应的不限字段（是否性别不限、是否学历不限、是否年龄不限、是否工作年限不限）为否时须填写，否则给出错误提示。
        List<String> errorMessageList = Lists.newArrayListWithExpectedSize(16);

        String sex = dyn.getString("sex");
        boolean issexlimit = dyn.getBoolean("issexlimit");
        // Sex is read as a string, and the check fails only when it is empty and the no-limit flag
        // is false.
        if (!issexlimit && HRStringUtils.isEmpty(sex)) {
            String message = ResManager.loadKDString("请按要求填写性别",
                                                     "PositionValidator_1", "tsc-tspr-opplugin",
                                                     new Object[0]);
            errorMessageList.add(message);
        }

        Long education = HistoryEntityUtils.getDynamicObjectFieldId(dyn, "education");
        boolean isedulimit = dyn.getBoolean("isedulimit");
        // As with the entry fields, an education id of 0 means nothing was selected.
        if (!isedulimit && education.equals(0L)) {
            String message = ResManager.loadKDString("请按要求填写最低学历",
                                                     "PositionValidator_2", "tsc-tspr-opplugin",
                                                     new Object[0]);
            errorMessageList.add(message);
        }

        int agedown = dyn.getInt("agedown");
        int ageup = dyn.getInt("ageup");
        boolean isagelimit = dyn.getBoolean("isagelimit");
        // Age counts as filled if either bound is nonzero. For example, agedown 18 with ageup 0
        // passes, while both 0 fails.
        if (!isagelimit && (ageup == 0 && agedown == 0)) {
            String message = ResManager.loadKDString("请按要求填写年龄",
                                                     "PositionValidator_3", "tsc-tspr-opplugin",
                                                     new Object[0]);
            errorMessageList.add(message);
        }

        int workexpdown = dyn.getInt("workexpdown");
        int workexpup = dyn.getInt("workexpup");
        boolean isworkexplimit = dyn.getBoolean("isworkexplimit");

        // The same rule as age applies here: workexpdown 3 with workexpup 0 passes, and only two
        // zero bounds fail.
        if (!isworkexplimit && (workexpdown == 0 && workexpup == 0)) {
            String message = ResManager.loadKDString("请按要求填写工作年限",
                                                     "PositionValidator_4", "tsc-tspr-opplugin",
                                                     new Object[0]);
            errorMessageList.add(message);
        }
        return errorMessageList;

    }

    /**
     * 范围的两个字段须同时填写或同时不填写
     *
     * @param description:      校验失败后错误信息描述
     */
    private void jobRangeFieldCheck(ExtendedDataEntity dataEntity, String rangeUpFields,
                                    String rangeDownFields, String description, String resourceId) {
        DynamicObject rangeUp = dataEntity.getDataEntity().getDynamicObject(rangeUpFields);
        DynamicObject rangeDown = dataEntity.getDataEntity().getDynamicObject(rangeDownFields);
        boolean rangeUpBool = rangeUp != null;
        boolean rangeDownBool = rangeDown != null;
        // The exclusive-or is true only when exactly one of the two references is set. Both null
        // or both set pass, while a low level with no high level fails.
        if (rangeUpBool ^ rangeDownBool) {
            this.addFatalErrorMessage(dataEntity,
                ResManager.loadKDString(description, resourceId, "tsc-tspr-opplugin", new Object[0]));
        }

    }

}
