/*
 * Checks a batch of application files submitted for recovery: each must be in the eliminated
 * status, and its resume mid and position pair must not belong to another in-process file or to a
 * file earlier in the same batch. validate reverses the batch, then runs the status check and the
 * in-process check in that order. The in-process check builds one combined query filter from the
 * batch, loads the matching in-process files, and compares (mid, position id) pairs against them
 * and against the pairs already accepted in the batch.
 */
package kd.tsc.tspr.opplugin.web.validator.appfile;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tspr.common.constants.appfile.AppFileConstants;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 候选人恢复校验器
 */
public class RecoverAppFileValidator extends HRDataBaseValidator {

    private static final Log logger = LogFactory.getLog(RecoverAppFileValidator.class);

    /**
     * Pairs of resume mid and position id accepted so far in a multi-file check; it is replaced by
     * a new empty set on each call of validateMultiIsInProcess, so nothing carries over between
     * calls.
     */
    private Set<Pair<Long, Long>> midPositionIdSet = null;

    @Override
    public void validate() {
        ArrayList<ExtendedDataEntity> extendedDataEntities = Lists.newArrayList(this.getDataEntities());
        // The batch is reversed and written back before any check, so the duplicate check walks it
        // from the last submitted file to the first; of two files with the same mid and position,
        // the later one in the submitted order is the one that can pass.
        Collections.reverse(extendedDataEntities);
        this.setDataEntities(extendedDataEntities.toArray(new ExtendedDataEntity[0]));

        // Both checks always run, with no early return between them, so one file can collect a
        // status error and an in-process error.
        this.validateStatus();

        this.validateIsInProcess();
    }

    /**
     * 校验是否在流程中,设置恢复时错误信息
     */
    private void validateIsInProcess() {
        logger.debug("validate appFile in process");
        // The filter is null only when the batch is empty, in which case there is nothing to look
        // up.
        QFilter recoverFilter = this.getRecoverQFilter();
        if (recoverFilter == null) {
            return;
        }
        // 过滤 状态为在流程中的 候选人
        recoverFilter = new QFilter("filestatus", "=", AppFileConstants.APP_FILE_STATUS_IN).and(recoverFilter);
        // 查询状态为在流程中的候选人数据
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tspr_appfile");
        // Only in-process files whose mid and position match some file in the batch under a
        // different id are loaded, so a file is never counted as its own conflict.
        DynamicObjectCollection collection = helper.queryOriginalCollection(
                "id,stdrsm.mid,position.id",
                new QFilter[]{recoverFilter}
        );
        // 已存在在流程中候选人集合
        Set<Pair<Long, Long>> inAppFileIds = collection.stream()
                .map(dyo -> Pair.of(
                        dyo.getLong("stdrsm.mid"),
                        dyo.getLong("position.id"))
                )
                .collect(Collectors.toSet());

        // 只有一条数据时，只需判断候选人是否在流程中
        if (dataEntities.length == 1) {
            // With one file there is no batch duplicate to look for, so the query result alone
            // decides.
            DynamicObject appFile = dataEntities[0].getDataEntity();
            if (inAppFileIds.contains(Pair.of(
                    appFile.getLong("stdrsm.mid"),
                    appFile.getLong("position.id")))) {
                addFatalErrorMessage(dataEntities[0], ResManager.loadKDString("候选人已存在于该职位中，恢复失败",
                        "RecoverAppFileValidator_2", "tsc-tspr-opplugin", new Object[0]));
            }
        } else {
            // 多条数据时，判断候选人是否在流程中以及人员列表之间是否有重复人员
            this.validateMultiIsInProcess(inAppFileIds);
        }
    }

    /**
     * 批量校验是否在流程中,设置恢复时错误信息
     *
     * @param inAppFileIds 已在流程中候选人
     */
    private void validateMultiIsInProcess(Set<Pair<Long, Long>> inAppFileIds) {
        midPositionIdSet = Sets.newHashSet();
        for (ExtendedDataEntity dataEntity: dataEntities) {
            DynamicObject appFile = dataEntity.getDataEntity();
            Long mid = appFile.getLong("stdrsm.mid");
            Long positionId = appFile.getLong("position.id");
            Pair<Long, Long> filePair = Pair.of(mid, positionId);
            // Example: files A and B both carry mid 5 and position 9 and are reached in the order
            // B then A; B is not in process and is eliminated, so its pair is stored; A then finds
            // the pair in the set and gets a fatal error naming A.
            if (inAppFileIds.contains(filePair) || midPositionIdSet.contains(filePair)) {
                String name = appFile.getString("name");
                addFatalErrorMessage(dataEntity,
                        String.format(Locale.ROOT, ResManager.loadKDString("%s已存在于该职位中，恢复失败",
                                "RecoverAppFileValidator_3",
                                "tsc-tspr-opplugin", new Object[0]), name));
            } else {
                // Only eliminated files claim their pair, so a file that already failed the status
                // check does not block a later file with the same pair.
                if (AppFileConstants.APP_FILE_STATUS_OUT.equals(appFile.getString("filestatus"))) {
                    midPositionIdSet.add(filePair);
                }
            }
        }
    }

    /**
     * 获取候选人恢复的 QFilter
     * @return QFilter
     */
    private QFilter getRecoverQFilter() {
        // Builds one OR chain with a clause per file: same mid, same position, different id; it
        // stays null when there are no files.
        QFilter recoverFilter = null;
        for (ExtendedDataEntity dataEntity: dataEntities) {
            DynamicObject appFile = dataEntity.getDataEntity();
            QFilter qFilter = new QFilter("stdrsm.mid", "=",
                    appFile.getLong("stdrsm.mid"));
            qFilter.and(new QFilter("position", "=",
                    appFile.getLong("position.id")));
            qFilter.and(new QFilter("id", "!=", appFile.getLong("id")));
            if (recoverFilter == null) {
                recoverFilter = qFilter;
            } else {
                // Later clauses are OR-ed onto the first file's filter, which therefore carries
                // the whole chain that is returned.
                recoverFilter.or(qFilter);
            }
        }
        return recoverFilter;
    }

    /**
     * 校验候选人状态,设置恢复时错误信息
     */
    private void validateStatus() {
        logger.debug("validate appFile in out");
        // 对候选人的状态校验，只能恢复淘汰状态的候选人，否则出提示
        if (this.dataEntities.length == 1) {
            // A single file's status is read from the stored record by its key, while in a batch
            // the status is read from each submitted entity itself.
            DynamicObject dataEntity = AppFileHelper.queryOne((Long) this.dataEntities[0].getBillPkId());
            if (!AppFileConstants.APP_FILE_STATUS_OUT.equals(dataEntity.getString("filestatus"))) {
                this.addErrorMessage(this.dataEntities[0],
                        ResManager.loadKDString("只能对已淘汰的候选人进行恢复",
                                "RecoverAppFileValidator_0",
                                "tsc-tspr-opplugin", new Object[0]));
            }
        } else {
            for (ExtendedDataEntity dataEntity : this.dataEntities) {
                DynamicObject appFile = dataEntity.getDataEntity();
                if (!AppFileConstants.APP_FILE_STATUS_OUT.equals(appFile.getString("filestatus"))) {
                    String name = appFile.getString("name");
                    this.addErrorMessage(dataEntity, String.format(
                                    Locale.ROOT,
                                    ResManager.loadKDString(
                                            "%s未淘汰，不能进行恢复",
                                            "RecoverAppFileValidator_1",
                                            "tsc-tspr-opplugin", new Object[0]
                                    ),
                                    name));
                }
            }
        }
    }
}
