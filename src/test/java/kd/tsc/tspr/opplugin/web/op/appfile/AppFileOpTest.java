/*
 * Exercises the application-file operation plugins as user 7 over two files in process (status A).
 * File 1 belongs to candidate Li on resume 11 and has recommender 9; file 2 belongs to Wu on
 * resume 12. Each test builds a db fragment from FILES, LOCKS and extra tables, runs one operation
 * key through job, then checks changed rows, lock rows, messages and the tsrbs_oprecord rows
 * written. Expected success messages join candidate names with 、 in selection order.
 */
package kd.tsc.tspr.opplugin.web.op.appfile;

import static kd.tsc.tspr.OperationTestSupport.errors;
import static kd.tsc.tspr.OperationTestSupport.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import kd.tsc.tspr.OperationTestSupport;

public class AppFileOpTest {

    /**
     * Package prefix that tests extend with the plugin class name, including the qacheck
     * subpackage.
     */
    public static final String P = "kd.tsc.tspr.opplugin.web.op.appfile.";
    /** 两份流程中的档案，属两位候选人 */
    public static final String FILES = "'tspr_appfile':[{'id':1,'name':'Li','stdrsm':{'id':11,'mid':11},'filestatus':'A',"
            + "'recruproc':6,'recommender':9},{'id':2,'name':'Wu','stdrsm':{'id':12,'mid':12},'filestatus':'A','recruproc':6}]";
    /**
     * Both files are locked by user 7 in status 1 (LOCK), one lock row per resume.
     */
    public static final String LOCKS = "'tspr_appfilelock':[{'id':21,'stdrsm':11,'appfile':1,'locker':7,'lockstatus':'1'},"
            + "{'id':22,'stdrsm':12,'appfile':2,'locker':7,'lockstatus':'1'}]";

    /** 以用户7对tspr_appfile执行操作 */
    public static JsonNode job(String db, String op) throws Exception {
        // db and op are fragments without outer braces; job wraps them and fixes user 7 and the
        // entity tspr_appfile.
        return OperationTestSupport.run("{'user':7,'db':{" + db + "},'operation':{'entity':'tspr_appfile'," + op + "}}");
    }

    /**
     * Returns the field as text, so a missing row or field gives an empty string rather than an
     * exception.
     */
    static String field(JsonNode result, String entity, long id, String field) {
        return row(result, entity, id).path(field).asText();
    }

    /**
     * size() of a missing table is 0, so count reports 0 when nothing was written there.
     */
    static int count(JsonNode result, String entity) {
        return result.path("db").path(entity).size();
    }

    @Test
    void lock() throws Exception {
        // The fixture has no lock rows, so locking must create exactly two rows, each held by user
        // 7 in status 1.
        JsonNode r = job(FILES, "'key':'lock','plugins':['" + P + "AppFileFlowLockOp'],'data':[{'id':1},{'id':2}]");
        assertTrue(r.path("success").asBoolean());
        for (JsonNode lock : r.path("db").path("tspr_appfilelock")) {
            assertEquals(7, lock.path("locker").asLong());
            assertEquals("1", lock.path("lockstatus").asText());
        }
        assertEquals(2, count(r, "tspr_appfilelock"));
        // Reading index 1 needs at least two operation records, one per locked file.
        assertEquals("lock", r.path("db").path("tsrbs_oprecord").get(1).path("opdef").asText());
    }

    @Test
    void unlock() throws Exception {
        // Unlocking keeps rows 21 and 22 and sets their status to 0 instead of deleting them.
        JsonNode r = job(FILES + "," + LOCKS, "'key':'unlock','plugins':['" + P + "AppFileUnFlowLockOp'],'data':[{'id':1},{'id':2}]");
        assertEquals("0", field(r, "tspr_appfilelock", 21, "lockstatus"));
        assertEquals("0", field(r, "tspr_appfilelock", 22, "lockstatus"));
        // Exactly two operation records are written, one per file.
        assertEquals(2, count(r, "tsrbs_oprecord"));
        assertEquals("unlock", r.path("db").path("tsrbs_oprecord").get(0).path("opdef").asText());
    }

    @Test
    void operateGuardAndBlacklist() throws Exception {
        String data = "'key':'filter','data':[{'id':1},{'id':2}],'plugins':['" + P;
        // AppFileOperateOp alone lets filter pass for both files.
        JsonNode r = job(FILES, data + "AppFileOperateOp']");
        assertTrue(r.path("success").asBoolean(), errors(r));
        // A blacklist row for resume 12 makes BlacklistVerifyOp reject only Wu. The single error
        // names the candidate and the key filter, which is one of
        // AppFileOpConstants.BLACKLIST_OPS.
        r = job(FILES + ",'tstpm_blacklist':[{'id':31,'stdrsm':12}]", data + "BlacklistVerifyOp']");
        assertEquals("候选人Wu在人才库黑名单中，不能进行filter操作\n", errors(r));
    }

    @Test
    void changeStageStatus() throws Exception {
        // Stage 31 is flagged isoffer and has reward rule 51, so moving into it also touches offer
        // status and the recommender's reward.
        String db = FILES + ",'tspr_recrustg':[{'id':31,'name':'录用','isoffer':true}],'tspr_recrustat':[{'id':41,'name':'待定'}],"
                + "'tspr_rewardrule':[{'id':51,'recrustg':31}],'tspr_stdrsm':[{'id':11},{'id':12}]";
        // The target stage and status arrive as string ids in the operation variables; phone and
        // email travel in each data row.
        JsonNode r = job(db, "'key':'changestagestatus','plugins':['" + P + "ChangeStageStatusOp'],'data':[{'id':1,'phone':'1',"
                + "'email':'e'},{'id':2,'phone':'2','email':'f'}],'variables':{'recruitmentstage':'31','recruitmentstatus':'41'}");
        assertEquals("Li、Wu成功转移到录用环节待定状态", r.path("message").asText(), errors(r));
        assertEquals("31", field(r, "tspr_appfile", 2, "recrustg"));
        assertEquals("41", field(r, "tspr_appfile", 2, "recrustat"));
        // Entering the offer stage sets offerstatus A.
        assertEquals("A", field(r, "tspr_appfile", 2, "offerstatus"));
        // The standard resume records the last stage reached.
        assertEquals("31", field(r, "tspr_stdrsm", 12, "lastrecrustg"));
        // One stage trace and one file-resume row are expected per moved file.
        assertEquals(2, count(r, "tspr_stgtrace"));
        assertEquals(2, count(r, "tspr_appfilersm"));
        // Only file 1 has a recommender, so exactly one reward detail is expected, for recommender
        // 9.
        assertEquals(9, r.path("db").path("tspr_rewarddetail").get(0).path("recommender").asLong());
        assertEquals(1, count(r, "tspr_rewarddetail"));
        assertEquals("changelinkstatus", r.path("db").path("tsrbs_oprecord").get(1).path("opdef").asText());
    }

    @Test
    void eliminate() throws Exception {
        // eliminationreason is a string id and description a multi-language map; both end up on a
        // status-change record.
        JsonNode r = job(FILES + "," + LOCKS, "'key':'eliminate','type':'save','plugins':['" + P + "OutCandidateOp'],"
                + "'variables':{'eliminationreason':'5','description':{'zh_CN':'x'}},'data':[{'id':1},{'id':2}]");
        assertEquals("Li、Wu淘汰成功", r.path("message").asText(), errors(r));
        // Elimination sets status B and stamps eliminatetime.
        assertEquals("B", field(r, "tspr_appfile", 1, "filestatus"));
        assertFalse(field(r, "tspr_appfile", 1, "eliminatetime").isEmpty());
        // The file's lock is released to 0.
        assertEquals("0", field(r, "tspr_appfilelock", 21, "lockstatus"));
        JsonNode record = r.path("db").path("tspr_appfilestatrec").get(1);
        assertEquals(5, record.path("reason").asLong());
        // reasondetail holds the description map as JSON text.
        assertEquals("{\"zh_CN\":\"x\"}", record.path("reasondetail").asText());
    }

    @Test
    void recoverGivesBackReleasedLockUnlessHeldByOther() throws Exception {
        // Both files start eliminated (B), with lock rows released by elimination. Lock 23 is an
        // active lock on resume 12 held by another file, 3.
        String db = FILES.replace("'filestatus':'A'", "'filestatus':'B'") + ",'tspr_appfilelock':[{'id':21,'stdrsm':11,"
                + "'appfile':1,'lockstatus':'0','eliminatereleased':true},{'id':22,'stdrsm':12,'appfile':2,'lockstatus':'0',"
                + "'eliminatereleased':true},{'id':23,'stdrsm':12,'appfile':3,'lockstatus':'1'}]";
        JsonNode r = job(db, "'key':'recover','type':'save','plugins':['" + P + "RecoverAppFileOp'],'data':[{'id':1},{'id':2}]");
        assertEquals("Li、Wu恢复原状态成功", r.path("message").asText(), errors(r));
        // Wu's file returns to A even though its lock is not restored.
        assertEquals("A", field(r, "tspr_appfile", 2, "filestatus"));
        // Li's released lock returns to status 1.
        assertEquals("1", field(r, "tspr_appfilelock", 21, "lockstatus"));
        // Wu's lock stays 0 because lock 23 of file 3 already holds resume 12.
        assertEquals("0", field(r, "tspr_appfilelock", 22, "lockstatus"));
        // One status-change record per recovered file.
        assertEquals(2, count(r, "tspr_appfilestatrec"));
        assertEquals("recovery", r.path("db").path("tsrbs_oprecord").get(1).path("opdef").asText());
    }

    @Test
    void qaCheckSubmitRefusesDiscardedStartedFlow() throws Exception {
        // Bill 61 has result pass and a pending workflow task 71. Bill 62 has result fail. Bill 63
        // is discarded (auditstatus E) and has a flow task number.
        JsonNode r = OperationTestSupport.run("{'user':7,'db':{" + FILES + ",'tspr_qacheck':[{'id':61,'appfile':1,'result':"
                + "'pass','flowtasknum':'T'},{'id':62,'appfile':2,'result':'fail'},{'id':63,'appfile':2,'flowtasknum':'U',"
                + "'auditstatus':'E'}],'wf_task':[{'id':71,'entity':'tspr_qacheck','billid':61,'status':'pending'}]},"
                + "'operation':{'entity':'tspr_qacheck','key':'submit','type':'save','plugins':['" + P
                + "qacheck.QACheckSubmitOp'],'data':[{'id':61},{'id':62},{'id':63}]}}");
        // Only bill 63 is refused, with a single error; 61 and 62 still go through.
        assertEquals("质检单已作废，不能提交\n", errors(r));
        // The submitting user 7 becomes the handler of bill 61.
        assertEquals(7, row(r, "tspr_qacheck", 61).path("handler").asLong());
        // Bill 61's pending task is completed.
        assertEquals("completed", field(r, "wf_task", 71, "status"));
        // Each bill's result is copied onto its application file.
        assertEquals("pass", field(r, "tspr_appfile", 1, "qacheckresult"));
        assertEquals("fail", field(r, "tspr_appfile", 2, "qacheckresult"));
    }
}
