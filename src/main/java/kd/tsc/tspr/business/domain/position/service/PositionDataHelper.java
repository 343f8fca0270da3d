/*
 * Reads and changes recruitment positions and their snapshots. Approval calls it in a fixed order:
 * commitPosition, abandonPositionSnapshot, syncUpdatePositionSnapshot, then updatePositionVId.
 * That order disables each position's earlier enabled snapshots and leaves the newly saved
 * snapshot enabled, with the position's vid pointing to it. Positions and snapshots go through two
 * shared helpers, each bound to its entity.
 */
package kd.tsc.tspr.business.domain.position.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 招聘职位数据
 */
public class PositionDataHelper {

    private static final HRBaseServiceHelper POSITION_HELPER = new HRBaseServiceHelper("tspr_position");

    private static final HRBaseServiceHelper SNAPSHOT_HELPER = new HRBaseServiceHelper("tspr_possnapshot");

    /**
     * 按职位id查询职位，不存在时为 null
     */
    public static DynamicObject queryOneByPositionId(Long positionId) {
        return POSITION_HELPER.queryOne("id,status,positionstatus", positionId);
    }

    public static DynamicObject[] getPositionObjByPositionIds(List<Long> positionIds) {
        return POSITION_HELPER.loadDynamicObjectArray(positionIds.toArray());
    }

    /**
     * 提交职位：已审核，草稿转为招聘中
     */
    public static void commitPosition(DynamicObject[] positions) {
        for (DynamicObject position : positions) {
            position.set("status", "C");
            // Only a draft B becomes recruiting A, and positions in any other state keep it.
            // Status is set to C for every position.
            if ("B".equals(position.getString("positionstatus"))) {
                position.set("positionstatus", "A");
            }
        }
        POSITION_HELPER.update(positions);
    }

    /**
     * 废弃职位的有效快照
     */
    public static void abandonPositionSnapshot(List<Long> positionIds) {
        DynamicObject[] snapshots = SNAPSHOT_HELPER.loadDynamicObjectArray(new QFilter[]{
                new QFilter("position.id", "in", positionIds), new QFilter("enable", "=", "1")});
        for (DynamicObject snapshot : snapshots) {
            snapshot.set("enable", "0");
        }
        SNAPSHOT_HELPER.update(snapshots);
    }

    /**
     * 按职位当前数据生成新快照，返回快照id（与职位同序）
     */
    public static List<Long> syncUpdatePositionSnapshot(DynamicObject[] positions, List<Long> positionIds) {
        List<Long> snapshotIds = new ArrayList<>(positions.length);
        for (DynamicObject position : positions) {
            DynamicObject snapshot = SNAPSHOT_HELPER.generateEmptyDynamicObject();
            // Field values come from position.copy(). The vid is then dropped and the id reset to
            // 0, so the snapshot does not carry the position's own id or version.
            position.copy().getValues().forEach(snapshot::set);
            snapshot.getValues().remove("vid");
            snapshot.set("id", 0L);
            snapshot.set("position", position.getLong("id"));
            snapshot.set("enable", "1");
            // The value returned by save is taken as the snapshot id and kept at the same index as
            // its position.
            snapshotIds.add((Long) SNAPSHOT_HELPER.save(snapshot));
        }
        return snapshotIds;
    }

    /**
     * 职位的有效版本指向新快照
     */
    public static void updatePositionVId(DynamicObject[] positions, List<Long> snapshotIds) {
        for (int i = 0; i < positions.length; i++) {
            // Index i pairs positions[i] with snapshotIds.get(i), so both must come from the same
            // array in the same order, as they do in auditPositionBill.
            positions[i].set("vid", snapshotIds.get(i));
        }
        POSITION_HELPER.update(positions);
    }

    public static void updatePositionStatusByPositionId(Long positionId, String positionStatus) {
        // Only id and positionstatus are set on an empty object before updateOne.
        DynamicObject position = POSITION_HELPER.generateEmptyDynamicObject();
        position.set("id", positionId);
        position.set("positionstatus", positionStatus);
        POSITION_HELPER.updateOne(position);
    }
}
