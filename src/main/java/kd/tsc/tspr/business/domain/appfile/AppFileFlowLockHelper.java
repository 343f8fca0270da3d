/*
 * Keeps the lock records that tie a standard resume to one application file. Locking adds a record
 * in LOCK status; unlocking, elimination and recovery change the status of existing records and
 * never delete them. Every lock lookup goes through loadLocks, which sees only records in LOCK
 * status. Elimination flags the locks it releases so that recovery can find them and give them
 * back, unless another file has locked the same resume in the meantime.
 */
package kd.tsc.tspr.business.domain.appfile;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tspr.common.constants.appfile.AppFileFlowLockStatusEnum;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 应聘档案流程锁定：锁定记录{stdrsm, appfile, locker, lockstatus, locktime}，一份标准简历同时只锁定在一个档案上
 */
public class AppFileFlowLockHelper {

    private static final String APP_FILE_LOCK = "tspr_appfilelock";

    /**
     * 淘汰时释放的锁做此标记，恢复时还给原档案
     */
    private static final String ELIMINATE_RELEASED = "eliminatereleased";

    /**
     * 以当前用户为锁定人锁定档案
     */
    public static void lockAppFile(DynamicObject appFile) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(APP_FILE_LOCK);
        DynamicObject lock = helper.generateEmptyDynamicObject();
        // A new record is saved on every call, with no check for an existing active lock, so the
        // one-lock-per-resume rule depends on callers checking first.
        lock.set("stdrsm", appFile.getLong("stdrsm.id"));
        lock.set("appfile", appFile.getLong("id"));
        lock.set("locker", TSCRequestContext.getUserId());
        lock.set("lockstatus", AppFileFlowLockStatusEnum.LOCK.getStatus());
        lock.set("locktime", new Date());
        helper.save(lock);
    }

    /**
     * 将标准简历的锁定记录改为指定状态
     */
    public static void unLockAppFile(List<Long> stdRsmIds, String status) {
        // Only records currently in LOCK status are found and changed; records already in another
        // status keep it.
        DynamicObject[] locks = loadLocks("stdrsm", stdRsmIds);
        for (DynamicObject lock : locks) {
            lock.set("lockstatus", status);
        }
        new HRBaseServiceHelper(APP_FILE_LOCK).update(locks);
    }

    /**
     * 标准简历id -> 锁定中的记录
     */
    public static Map<Long, DynamicObject> getFlowLockInfosByStdRsmId(List<Long> stdRsmIds) {
        // If a resume has several active locks, the first one loaded wins the map entry.
        return Arrays.stream(loadLocks("stdrsm", stdRsmIds))
                .collect(Collectors.toMap(lock -> lock.getLong("stdrsm.id"), lock -> lock, (first, second) -> first));
    }

    /**
     * 档案id -> 锁定状态：简历锁定在本档案为锁定，锁定在其他档案为置灰锁定，否则未锁定
     */
    public static Map<Long, String> getFlowLockData(DynamicObjectCollection appFiles) {
        // Example: files 1 and 2 share a resume that is locked on file 1, so file 1 maps to LOCK
        // and file 2 to GRAY_LOCK. A file whose resume has no active lock maps to UNLOCK.
        Map<Long, DynamicObject> lockMap = getFlowLockInfosByStdRsmId(
                appFiles.stream().map(appFile -> appFile.getLong("stdrsm.id")).collect(Collectors.toList()));
        Map<Long, String> lockData = new HashMap<>();
        for (DynamicObject appFile : appFiles) {
            DynamicObject lock = lockMap.get(appFile.getLong("stdrsm.id"));
            AppFileFlowLockStatusEnum status = AppFileFlowLockStatusEnum.UNLOCK;
            if (lock != null) {
                status = lock.getLong("appfile.id") == appFile.getLong("id")
                        ? AppFileFlowLockStatusEnum.LOCK : AppFileFlowLockStatusEnum.GRAY_LOCK;
            }
            lockData.put(appFile.getLong("id"), status.getStatus());
        }
        return lockData;
    }

    /**
     * 置灰锁定的档案及其提示
     */
    public static List<Pair<ExtendedDataEntity, String>> getValidateFlowLockStatusTipList(List<ExtendedDataEntity> dataEntities) {
        // The entities are unwrapped into a collection only so getFlowLockData can be reused; the
        // results are matched back to the entities by file id.
        DynamicObjectCollection appFiles = new DynamicObjectCollection();
        dataEntities.forEach(dataEntity -> appFiles.add(dataEntity.getDataEntity()));
        Map<Long, String> lockData = getFlowLockData(appFiles);
        String tip = ResManager.loadKDString("候选人已被其他应聘档案锁定，不能操作", "AppFileFlowLockHelper_0",
                "tsc-tspr-business", new Object[0]);
        // Only gray-locked files are returned, each paired with the same tip. Files locked on
        // themselves, or not locked at all, produce no entry.
        return dataEntities.stream()
                .filter(dataEntity -> AppFileFlowLockStatusEnum.GRAY_LOCK.getStatus()
                        .equals(lockData.get(dataEntity.getDataEntity().getLong("id"))))
                .map(dataEntity -> Pair.of(dataEntity, tip)).collect(Collectors.toList());
    }

    /**
     * 恢复档案：还回淘汰时释放的锁，简历此时已被其他档案锁定的不再还回
     */
    public static void recoverAppFile(DynamicObject[] appFiles) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(APP_FILE_LOCK);
        for (DynamicObject appFile : appFiles) {
            // Finds this file's records that were flagged at elimination. Their status is UNLOCK
            // at that point, so loadLocks would not find them.
            DynamicObject[] releasedLocks = helper.loadDynamicObjectArray(new QFilter[]{
                    new QFilter("appfile", "=", appFile.getLong("id")), new QFilter(ELIMINATE_RELEASED, "=", true)});
            for (DynamicObject lock : releasedLocks) {
                // This record is not in LOCK status, so any active lock found on the same resume
                // must belong to another file that took it in the meantime.
                boolean lockedByOther = loadLocks("stdrsm", Arrays.asList(lock.getLong("stdrsm.id"))).length > 0;
                lock.set("lockstatus", (lockedByOther ? AppFileFlowLockStatusEnum.UNLOCK : AppFileFlowLockStatusEnum.LOCK).getStatus());
                // The flag is cleared in both cases, so each released lock is handled by only one
                // recovery.
                lock.set(ELIMINATE_RELEASED, false);
                helper.updateOne(lock);
            }
        }
    }

    /**
     * 淘汰时释放档案持有的锁
     */
    static void releaseByEliminate(List<Long> appFileIds) {
        // The lookup is keyed by file, not by resume, so only the active locks this file holds are
        // released and flagged.
        DynamicObject[] locks = loadLocks("appfile", appFileIds);
        for (DynamicObject lock : locks) {
            lock.set("lockstatus", AppFileFlowLockStatusEnum.UNLOCK.getStatus());
            lock.set(ELIMINATE_RELEASED, true);
        }
        new HRBaseServiceHelper(APP_FILE_LOCK).update(locks);
    }

    /**
     * All reads share this filter: the given field is among the ids, and the status is LOCK.
     */
    private static DynamicObject[] loadLocks(String field, Collection<Long> ids) {
        return new HRBaseServiceHelper(APP_FILE_LOCK).loadDynamicObjectArray(new QFilter[]{new QFilter(field, "in", ids),
                new QFilter("lockstatus", "=", AppFileFlowLockStatusEnum.LOCK.getStatus())});
    }
}
