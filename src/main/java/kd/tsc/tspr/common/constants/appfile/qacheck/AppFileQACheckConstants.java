/*
 * Audit status codes of the quality-check bill; the single constant DESERT carries the code E.
 */
package kd.tsc.tspr.common.constants.appfile.qacheck;

/**
 * 质检单常量
 */
public class AppFileQACheckConstants {

    /**
     * 质检单审核状态
     */
    public enum AuditStatus {
        DESERT("E");

        private final String status;

        AuditStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }
}
