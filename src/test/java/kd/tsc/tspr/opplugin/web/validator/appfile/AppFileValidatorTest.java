/*
 * Checks the refusal rules of the application file operations: lock, unlock, the shared operate
 * guard, stage change, elimination, recovery and the QA check. Fixtures start from FILES of
 * AppFileOpTest, to which each test appends rows, and run through its job helper. Tests compare
 * the joined error messages and, where a refusal must leave data untouched, read the stored rows
 * afterwards.
 */
package kd.tsc.tspr.opplugin.web.validator.appfile;

import static kd.tsc.tspr.OperationTestSupport.errors;
import static kd.tsc.tspr.OperationTestSupport.row;
import static kd.tsc.tspr.opplugin.web.op.appfile.AppFileOpTest.FILES;
import static kd.tsc.tspr.opplugin.web.op.appfile.AppFileOpTest.P;
import static kd.tsc.tspr.opplugin.web.op.appfile.AppFileOpTest.job;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

public class AppFileValidatorTest {

    /**
     * One active lock (lockstatus '1'), held by user 8 on stdrsm 11 through file 1.
     */
    private static final String LOCK1 = ",'tspr_appfilelock':[{'id':21,'stdrsm':11,'appfile':1,'locker':8,'lockstatus':'1'}]";

    /**
     * Sets the first 'A' in FILES to status1 and every later one to status2. The '#' placeholder
     * keeps the second replace from also rewriting the first when status1 is itself 'A':
     * files("A", "B") keeps A first and B after.
     */
    private static String files(String status1, String status2) {
        return FILES.replaceFirst("'A'", "'#'").replace("'A'", "'" + status2 + "'").replace("#", status1);
    }

    @Test
    void lockRefusesLockedCandidateShortForOneNamedForSeveral() throws Exception {
        // The data array is left open so each call closes it. With file 1 alone the message names
        // nobody; with files 1 and 2 it names Li, and the lock table then holds one row beyond
        // LOCK1.
        String op = "'key':'lock','plugins':['" + P + "AppFileFlowLockOp'],'data':[{'id':1}";
        assertEquals("候选人已锁定，无需重复锁定\n", errors(job(FILES + LOCK1, op + "]")));
        JsonNode r = job(FILES + LOCK1, op + ",{'id':2}]");
        assertEquals("候选人Li已锁定，无需重复锁定\n", errors(r));
        assertEquals(2, r.path("db").path("tspr_appfilelock").size());
    }

    @Test
    void unlockOnlyByLockerAndOnlyLocked() throws Exception {
        // Wu holds no lock and Li's lock belongs to user 8, so both are refused and lock 21 stays
        // active.
        JsonNode r = job(FILES + LOCK1, "'key':'unlock','plugins':['" + P + "AppFileUnFlowLockOp'],'data':[{'id':1},{'id':2}]");
        assertEquals("候选人Wu未锁定，无法解锁\n您不是Li候选人的锁定人，无权限解锁\n", errors(r));
        assertEquals("1", row(r, "tspr_appfilelock", 21).path("lockstatus").asText());
    }

    @Test
    void operateGuardRules() throws Exception {
        // Appends files 3 to 6 to the FILES list: 3 and 4 share stdrsm 13, 5 is in C and 6 in D.
        // It also adds a blacklist row for stdrsm 11 and a lock on stdrsm 12 held through file 9,
        // which is none of these files.
        String db = FILES.replace("}]", "},{'id':3,'name':'Zh','stdrsm':13,'filestatus':'A'},{'id':4,'name':'Zh2','stdrsm':13,"
                + "'filestatus':'A'},{'id':5,'name':'Qi','filestatus':'C'},{'id':6,'name':'Ma','filestatus':'D'}]")
                + ",'tstpm_blacklist':[{'id':30,'stdrsm':11}],'tspr_appfilelock':[{'id':21,'stdrsm':12,'appfile':9,'lockstatus':'1'}]";
        // Starts with a quote so that it closes the name value the caller opens, as in 'name':'筛选
        // followed by op.
        String op = "','plugins':['" + P + "AppFileOperateOp'],'data':[{'id':1},{'id':2},{'id':3},{'id':4},{'id':5},{'id':6}]";
        // %1$s is filled with the operation name, and the same-candidate pair is reported from
        // both sides.
        String tips = "候选人已被其他应聘档案锁定，不能进行%1$s操作\nZh2、Zh属于同一候选人，不能同时操作\n"
                + "Zh、Zh2属于同一候选人，不能同时操作\n候选人Li在人才库黑名单中，不能进行%1$s操作\n";
        // Filter gives the not-in-process message twice, while transfer refuses only Ma in D. The
        // remaining tips hit both operations alike.
        assertEquals(String.format("只能对流程中的候选人进行%1$s操作\n只能对流程中的候选人进行%1$s操作\n" + tips, "筛选"),
                errors(job(db, "'key':'filter','name':'筛选" + op)));
        // 转移环节允许待入职，已结束入职不允许
        assertEquals(String.format("Ma当前状态为已结束入职，不能进行%1$s操作\n" + tips, "转移"),
                errors(job(db, "'key':'changestageright','name':'转移" + op)));
    }

    @Test
    void changeStageRefusesOtherProcessAndOfferWithoutContact() throws Exception {
        // Stage 31 is marked isoffer, and the variables pick stage 31 and status 41. Wu's row has
        // a phone but no email and is still refused. Li's success message is built from the names
        // S and T.
        JsonNode r = job(FILES + ",'tspr_recrustg':[{'id':31,'name':'S','isoffer':true}],'tspr_recrustat':[{'id':41,'name':'T'}]",
                "'key':'changestagestatus','plugins':['" + P + "ChangeStageStatusOp'],'variables':{'recruitmentstage':'31','recruitmentstatus':'41'},"
                + "'data':[{'id':1,'phone':'1','email':'e'},{'id':2,'recruproc':7,'phone':'2'}]");
        assertEquals("只能对相同流程下的候选人进行转移环节状态\nWu的手机号或邮箱为空，不能转移到录用环节\n", errors(r));
        assertEquals("Li成功转移到S环节T状态", r.path("message").asText());
    }

    @Test
    void eliminateRefusesNotInProcessOrGrayLockedAndReasonZeroCancels() throws Exception {
        // The first run gets one refusal for file 1 in C and one for the lock on stdrsm 12 held
        // through file 3. In the second run, elimination reason '0' makes the whole operation
        // fail, and file 1 keeps status A.
        String op = "'key':'eliminate','name':'淘汰','type':'save','plugins':['" + P + "OutCandidateOp'],'data':[{'id':1},{'id':2}]";
        String db = files("C", "A") + ",'tspr_appfilelock':[{'id':21,'stdrsm':12,'appfile':3,'lockstatus':'1'}]";
        assertEquals("只能对流程中的候选人进行淘汰操作\n候选人已被其他应聘档案锁定，不能操作\n", errors(job(db, op)));
        JsonNode r = job(FILES, op + ",'variables':{'eliminationreason':'0'}");
        assertEquals("淘汰失败", r.path("message").asText());
        assertFalse(r.path("success").asBoolean());
        assertEquals("A", row(r, "tspr_appfile", 1).path("filestatus").asText());
    }

    @Test
    void recoverRefusesNotEliminatedAndAlreadyInPosition() throws Exception {
        // Gives the last FILES row position 5 and adds file 3 under position 5, with an stdrsm
        // that carries mid 12. Li in A is not eliminated, and Wu is refused as already in the
        // position and stays B.
        String db = files("A", "B").replace("}]", ",'position':5},{'id':3,'stdrsm':{'id':13,'mid':12},'position':5,'filestatus':'A'}]");
        JsonNode r = job(db, "'key':'recover','type':'save','plugins':['" + P + "RecoverAppFileOp'],'data':[{'id':1},{'id':2}]");
        assertEquals("Li未淘汰，不能进行恢复\nWu已存在于该职位中，恢复失败\n", errors(r));
        assertEquals("B", row(r, "tspr_appfile", 2).path("filestatus").asText());
    }

    @Test
    void qaCheckRightRefusesOutInvalidAndEndedFiles() throws Exception {
        String db = files("B", "E").replace("}]", "},{'id':3,'name':'Zh','filestatus':'D'},{'id':4,'name':'Qi','filestatus':'C'}]");
        // The validator is named directly instead of through an operation plugin. Files in B, E
        // and D are refused, and file 4 in C passes.
        JsonNode r = job(db, "'key':'qa','validators':['" + "kd.tsc.tspr.opplugin.web.validator.appfile.qacheck.QACheckRightValidator'],"
                + "'data':[{'id':1},{'id':2},{'id':3},{'id':4}]");
        assertEquals("候选人Li已淘汰，不能进行质检\n候选人Wu已失效，不能进行质检\n候选人Zh已结束入职，不能进行质检\n", errors(r));
    }
}
