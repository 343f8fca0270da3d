/*
 * Validates position records before they are committed, adding a fatal error for each rule an
 * entity breaks instead of stopping at the first. validate walks every entity once and runs the
 * salary, experience, age, job level, grade, owner, collaborator and recruit-count checks, while
 * collecting ids and an id-to-entity map. Only when the operation value equals "true" does it also
 * reject entities whose positionstatus is not "B". In that mode it also loads, after the loop, the
 * manage-info records for all collected ids in one batch and checks each position against them.
 * The no-argument constructor leaves the value at "false", so both of those checks are off.
 */
package kd.tsc.tspr.opplugin.web.validator.position;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.position.service.PositionManageServiceHelper;
import kd.tsc.tspr.common.constants.position.PositionManageConstants;

public class PositionCommitValidator extends HRDataBaseValidator {

    /**
     * Compared against VALID_COMMIT_FLAG; any value other than exactly "true", including null
     * passed to the one-argument constructor, disables the status check and manageInfoCheck.
     */
    private String operationValue = "false";
    private static String VALID_COMMIT_FLAG = "true";

    public PositionCommitValidator(String operationValue){
        this.operationValue = operationValue;
    }

    public PositionCommitValidator(){}

    @Override
    public void validate() {
        super.validate();

        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<Long> positionIdList = Lists.newArrayListWithExpectedSize(dataEntities.length);
        // Keyed by position id so manageInfoCheck can attach errors to the right entity; if two
        // entities share an id, the later one wins and receives the manage-info errors for both
        // list entries.
        Map<Long, ExtendedDataEntity> dataEntityMap = Maps.newHashMapWithExpectedSize(dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {

            Long positionId = dataEntity.getDataEntity().getLong("id");
            positionIdList.add(positionId);
            dataEntityMap.put(positionId, dataEntity);
            String positionStatus = dataEntity.getDataEntity().getString("positionstatus");

            // Any status other than "B", null included, fails here, but an error is added only in
            // commit mode.
            if (!"B".equals(positionStatus)){
                // 仅必填字段录入完善的，且有新增或者修改字段的，"草稿"、"招聘中"、"已暂停"职位，可以提交并生效
                if (VALID_COMMIT_FLAG.equals(this.operationValue)){
                    this.addFatalErrorMessage(dataEntity,ResManager.loadKDString("仅必填字段录入完善，且有新增或者修改字段未提交的，\"草稿\"、\"招聘中\"、\"已暂停\"职位，可以提交并生效", "PositionCommitValidator_3", "tsc-tspr-opplugin"));
                }
            }

            // 校验薪资范围
            salaryRangeFieldCheck(dataEntity, "salarytype", "currency" ,"salaryup", "salarydown", "issalarynego", "请按要求填写薪资范围", "PositionCommitValidator_2");

            // 校验薪资范围
            validRangeField(dataEntity, "salaryup", "salarydown", "issalarynego", "请按要求填写薪资范围", "PositionCommitValidator_2");

            // 校验工作年限区间
            validRangeField(dataEntity, "workexpup", "workexpdown","isworkexplimit", "请按要求填写工作年限区间", "PositionCommitValidator_4");

            // 校验年龄区间
            validRangeField(dataEntity, "ageup", "agedown", "isagelimit", "请按要求填写年龄区间", "PositionCommitValidator_5");

            // 增加校验：职级/职等字段 上下限范围都必录
            jobRangeFieldCheck(dataEntity, "lowjoblevel", "highjoblevel", "请按要求填写职级范围", "PositionCommitValidator_10");
            jobRangeFieldCheck(dataEntity, "lowjobgrade", "highjobgrade", "请按要求填写职等范围", "PositionCommitValidator_11");
            principleCheck(dataEntity);

            // 入职计划
            long recruitNum = dataEntity.getDataEntity().getLong("recruitnum");
            // When isrecnumlimit is true, both the recruit-count range and entryCheck are skipped.
            boolean isRecruitNumLimit = dataEntity.getDataEntity().getBoolean("isrecnumlimit");
            if (!isRecruitNumLimit) {
                // Valid counts are 1 to 999 inclusive; 0, negatives and 1000 all fail.
                if (recruitNum <= 0 || recruitNum > 999) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请按要求填写招聘人数", "PositionCommitValidator_6", "tsc-tspr-opplugin"));
                }
                this.entryCheck(dataEntity);
            }
        }
        // Runs once after the loop, so manage info for all positions is fetched in a single call
        // rather than once per entity.
        if (VALID_COMMIT_FLAG.equals(this.operationValue)){
            // 校验管理信息必填情况
            manageInfoCheck(positionIdList,dataEntityMap);
        }

    }

    /**
     * Requires at least one of entryposition and entryjob; the error is raised only when both
     * resolved ids equal 0.
     */
    private void entryCheck(ExtendedDataEntity dataEntity) {
        DynamicObject dyn = dataEntity.getDataEntity();
        Long entrypositionId = HistoryEntityUtils.getDynamicObjectFieldId(dyn, "entryposition");
        Long entryjobId = HistoryEntityUtils.getDynamicObjectFieldId(dyn, "entryjob");
        if (entryjobId.equals(0L) && entrypositionId.equals(0L)) {
            dataEntity.setBillNo(null);
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("拟入职岗位和拟入职职位至少填写一个", "PositionValidator_0", "tsc-tspr-opplugin"));
        }
    }

    /**
     * Indexes the fetched manage info by its position field and reports for each collected id. A
     * missing record or an empty recruproc gives the recruitment-process message. A private
     * security level with no authorizer gives the authorizer message.
     */
    private void manageInfoCheck(List<Long> positionIdList,Map<Long,ExtendedDataEntity> dataEntityMap) {
        DynamicObject[] manageInfos = PositionManageServiceHelper.getManageInfoByPositionIds(positionIdList);
        // Collectors.toMap throws IllegalStateException if two manage-info records resolve to the
        // same position id, which ends the whole validation.
        Map<Long,DynamicObject> manageInfoMap = Arrays.stream(manageInfos).collect(Collectors.toMap(manageInfo -> HistoryEntityUtils.getDynamicObjectFieldId(manageInfo,"position"), manageInfo -> manageInfo));
        for (Long positionId:positionIdList
             ) {
            DynamicObject dynamicObject = manageInfoMap.get(positionId);
            // A position with no record gets the same message as an empty recruproc and skips the
            // remaining checks, so it is reported once.
            if (dynamicObject == null){
                this.addFatalErrorMessage(dataEntityMap.get(positionId), ResManager.loadKDString("请按要求填写招聘流程", "PositionCommitValidator_12", "tsc-tspr-opplugin"));
                continue;
            }

            Long secLevel = HistoryEntityUtils.getDynamicObjectFieldId(dynamicObject, "seclevel");
            DynamicObjectCollection authorizer = dynamicObject.getDynamicObjectCollection("authorizer");
            // Authorizers are required only for the private level; any other level accepts an
            // empty list.
            if (secLevel.equals(PositionManageConstants.SECLEVEL_PRIVATE)){
                if (authorizer.size()==0){
                    this.addFatalErrorMessage(dataEntityMap.get(positionId), ResManager.loadKDString("请按要求填写授权人", "PositionCommitValidator_13", "tsc-tspr-opplugin"));
                }
            }

            Object recproc = dynamicObject.get("recruproc");
            if (HRObjectUtils.isEmpty(recproc)){
                this.addFatalErrorMessage(dataEntityMap.get(positionId), ResManager.loadKDString("请按要求填写招聘流程", "PositionCommitValidator_12", "tsc-tspr-opplugin"));
            }
        }
    }

    /**
     * Caps posprin and posoridinator at 10 rows each, then rejects any user found in both lists,
     * naming every overlap in one message.
     */
    private void principleCheck(ExtendedDataEntity dataEntity) {
        DynamicObjectCollection posPrinciple = dataEntity.getDataEntity().getDynamicObjectCollection("posprin");
        DynamicObjectCollection posOridinator = dataEntity.getDataEntity().getDynamicObjectCollection("posoridinator");
        int sizePosPrinciple = posPrinciple.size();
        if (sizePosPrinciple > 10) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("职位交付人最多支持10人", "PositionCommitValidator_8", "tsc-tspr-opplugin"));
        }
        int sizePosOridinator = posOridinator.size();
        if (sizePosOridinator > 10) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("职位协作人最多支持10人", "PositionCommitValidator_9", "tsc-tspr-opplugin"));
        }

        StringBuilder repeatName = new StringBuilder();
        // A collaborator row is named once for each time it appears in posoridinator, so a user
        // listed twice there is named twice.
        List<Long> masteridList = new ArrayList<>(posPrinciple.size());
        for (DynamicObject dynamicObject : posPrinciple) {
            masteridList.add(dynamicObject.getDynamicObject("fbasedataid").getLong("id"));
        }
        for (DynamicObject dynamicObject : posOridinator) {
            if(masteridList.contains(dynamicObject.getDynamicObject("fbasedataid").getLong("id"))){
                repeatName.append(dynamicObject.getDynamicObject("fbasedataid").getString("name"));
                repeatName.append(',');
            }
        }
        // Drops the trailing comma, so overlapping users named X and Y read "X,Y" in the message.
        if(repeatName.length()>0){
            repeatName.deleteCharAt(repeatName.length() -1);
            this.addFatalErrorMessage(dataEntity, String.format(Locale.ROOT, ResManager.loadKDString("职位负责人中的(%s)用户与职位协作人中的用户重复", "PositionCommitValidator_9", "tsc-tspr-opplugin"), repeatName));
        }
    }

    /**
     * Checks one up/down pair unless its limit flag is true. The salary pair is also let through
     * when both values are 0, so that case is judged only by salaryRangeFieldCheck.
     */
    private void validRangeField(ExtendedDataEntity dataEntity, String rangeUpFields, String rangeDownFields, String limitField, String description, String resourceId) {
        long rangeUp = dataEntity.getDataEntity().getLong(rangeUpFields);
        long rangeDown = dataEntity.getDataEntity().getLong(rangeDownFields);
        boolean isRangeLimit = dataEntity.getDataEntity().getBoolean(limitField);

        if (isRangeLimit) {
            return;
        }
        if (rangeUp == 0 && rangeDown == 0 && "salaryup".equals(rangeUpFields)) {
            return;
        }
        if (validRangeCheck(rangeUp, rangeDown)) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString(description, resourceId, "tsc-tspr-opplugin"));
        }
    }

    /**
     * 增加校验：职级/职等字段 上下限范围都必录
     */
    private void jobRangeFieldCheck(ExtendedDataEntity dataEntity, String rangeUpFields, String rangeDownFields, String description, String resourceId) {
        DynamicObject rangeUp = dataEntity.getDataEntity().getDynamicObject(rangeUpFields);
        DynamicObject rangeDown = dataEntity.getDataEntity().getDynamicObject(rangeDownFields);
        boolean rangeUpBool = rangeUp != null;
        boolean rangeDownBool = rangeDown != null;

        // XOR flags exactly one end being set; both empty or both filled passes, and the two ends
        // are never compared to each other.
        if (rangeUpBool ^ rangeDownBool) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString(description, resourceId, "tsc-tspr-opplugin"));
        }
    }

    /**
     * Ties the salary pair to salary type and currency. With a salary type set, currency must be
     * set. With both set, amounts of 0 and 0 are rejected unless the flag field, here
     * "issalarynego", is true. With no salary type, nothing is checked.
     */
    private void salaryRangeFieldCheck(ExtendedDataEntity dataEntity, String salaryTypeField, String currencyField, String salaryUpField, String salaryDownField, String isSalaryLimit, String description, String resourceId) {
        DynamicObject salaryType = dataEntity.getDataEntity().getDynamicObject(salaryTypeField);
        DynamicObject currency = dataEntity.getDataEntity().getDynamicObject(currencyField);
        long rangeUp = dataEntity.getDataEntity().getLong(salaryUpField);
        long rangeDown = dataEntity.getDataEntity().getLong(salaryDownField);
        boolean salaryLimit = dataEntity.getDataEntity().getBoolean(isSalaryLimit);
        boolean salaryRangeFlag = rangeUp == 0 && rangeDown == 0 && !salaryLimit;

        // 薪资限定将职位类型和币种必录限制：当上限值/下限值都为0 并且薪资不限制 提示报错
        if (salaryType != null && currency == null) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString(description, resourceId, "tsc-tspr-opplugin"));
        }
        // This condition and the one above exclude each other, so this method adds at most one
        // message.
        if (salaryType != null && currency != null && salaryRangeFlag) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString(description, resourceId, "tsc-tspr-opplugin"));
        }
    }

    /**
     * Returns true when the pair is invalid. Traced: 0 and 0 gives true; up 10, down 5 gives
     * false; up 0, down 5 gives false; up 5, down 10 and up 5, down 5 give true because down >= up
     * with both non-zero; any negative value gives true.
     */
    private boolean validRangeCheck(long rangeUp, long rangeDown) {
        if (rangeUp == 0 && rangeDown == 0) {
            return true;
        }
        boolean rangeResult = rangeDown >= rangeUp && rangeUp != 0 && rangeDown != 0;
        return (!rangeResult && rangeDown >= 0 && rangeUp >= 0) ? false : true;
    }
}
