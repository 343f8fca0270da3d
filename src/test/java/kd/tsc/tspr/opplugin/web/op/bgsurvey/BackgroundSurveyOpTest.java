/*
 * Saves background surveys through the save, operation-record and file-sync plugins and checks the
 * effect on the linked application files. The first test runs all three plugins as user 7 for one
 * survey. The survey row is stored, file 1's bgstatus becomes CO, and one operation record names
 * file 1, entity tspr_appfile, operation backgroundsurvey and operator 7. The second test runs
 * only the sync plugin, for two surveys.
 */
package kd.tsc.tspr.opplugin.web.op.bgsurvey;

import static kd.tsc.tspr.OperationTestSupport.row;
import static kd.tsc.tspr.OperationTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

class BackgroundSurveyOpTest {

    @Test
    void saveRecordsAndMarksAppFile() throws Exception {
        // %1$s repeats the one package-and-prefix argument in all three plugin names.
        JsonNode r = run("""
            {'user': 7, 'db': {'tspr_appfile': [{'id': 1}]}, 'operation': {'entity': 'tspr_bgsurvey', 'key': 'save',
             'type': 'save', 'plugins': ['%1$sSaveOp', '%1$sOpRecordOp', '%1$sAppFileSyncOp'],
             'data': [{'appfile': {'id': 1}}]}}""".formatted("kd.tsc.tspr.opplugin.web.op.bgsurvey.BackgroundSurvey"));
        assertEquals("CO", row(r, "tspr_appfile", 1).path("bgstatus").asText());
        assertEquals(1, r.path("db").path("tspr_bgsurvey").size());
        JsonNode rec = r.path("db").path("tsrbs_oprecord").get(0);
        // The four fields are joined into one string so a single assertion checks them together.
        assertEquals("1 tspr_appfile backgroundsurvey 7", rec.path("bizid").asText() + " " + rec.path("bizentity").asText()
                + " " + rec.path("opdef").asText() + " " + rec.path("operator").asText());
    }

    @Test
    void batchSaveMarksEveryAppFile() throws Exception {
        JsonNode r = run("""
            {'db': {'tspr_appfile': [{'id': 1}, {'id': 2}]}, 'operation': {'entity': 'tspr_bgsurvey', 'key': 'save',
             'type': 'save', 'plugins': ['kd.tsc.tspr.opplugin.web.op.bgsurvey.BackgroundSurveyAppFileSyncOp'],
             'data': [{'appfile': {'id': 1}}, {'appfile': {'id': 2}}]}}""");
        // The sync plugin alone marks every linked file, one per survey in the batch.
        assertEquals("CO CO", row(r, "tspr_appfile", 1).path("bgstatus").asText() + " "
                + row(r, "tspr_appfile", 2).path("bgstatus").asText());
    }
}
