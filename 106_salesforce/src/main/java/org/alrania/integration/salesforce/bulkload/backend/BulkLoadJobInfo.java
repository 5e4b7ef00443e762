/*
 * Describes one bulk load job: its id, a status parsed once at construction, and optional details
 * of the source file, operation, header and action. The nested enum converts status between stored
 * ordinals and status text and decides which states are finished, and isDone, isOpen and isClosed
 * all read that status. Operation id, bulk load id, header and action are filled in later through
 * setters.
 */
package org.alrania.integration.salesforce.bulkload.backend;

import java.nio.charset.Charset;

public class BulkLoadJobInfo {
    private String JobId;
    private final BulkLoadJobInfoEnum statusEnum;

    private String sourcefilename;
    private Charset sourcefilecharencode;

    private int operationid;
    private int bulkloadid;
    private String header;
    private String salesforceAction;

    public enum BulkLoadJobInfoEnum {
        OPEN, CLOSED, COMPLETED, FAILED, ABORTED;

        /**
         * Uses the ordinal, so stored ints map back through ConvertToEnum(int) only while the
         * constant order OPEN, CLOSED, COMPLETED, FAILED, ABORTED stays unchanged.
         */
        public static int ConvertToInt(BulkLoadJobInfoEnum obj) {
            return obj.ordinal();
        }

        public static BulkLoadJobInfoEnum ConvertToEnum(int o) {
            return BulkLoadJobInfo.BulkLoadJobInfoEnum.values()[o];
        }

        /**
         * Case is ignored, and text not listed falls back to OPEN, so an unrecognized status keeps
         * the job counted as not done; null throws NullPointerException.
         */
        public static BulkLoadJobInfoEnum ConvertToEnum(String obj) {
            if (obj.equalsIgnoreCase("Closed")) {
                return BulkLoadJobInfoEnum.CLOSED;
            }
            if (obj.equalsIgnoreCase("Completed")) {
                return BulkLoadJobInfoEnum.COMPLETED;
            }
            if (obj.equalsIgnoreCase("Failed")) {
                return BulkLoadJobInfoEnum.FAILED;
            }
            if (obj.equalsIgnoreCase("Aborted")) {
                return BulkLoadJobInfoEnum.ABORTED;
            }
            if (obj.equalsIgnoreCase("Open")) {
                return BulkLoadJobInfoEnum.OPEN;
            }
            return BulkLoadJobInfoEnum.OPEN;
        }

        /**
         * COMPLETED, FAILED and ABORTED count as done; OPEN and CLOSED do not, so a closed job
         * still reports not done.
         */
        public static boolean isDone(BulkLoadJobInfoEnum info) {
            return info != BulkLoadJobInfoEnum.OPEN && info != BulkLoadJobInfoEnum.CLOSED;
        }
    }

    /**
     * Shared by both constructors; each one assigns the status afterwards.
     */
    private void init(String jobID, String sourceFilename, Charset sourcefilecharencode) {
        this.JobId = jobID;
        this.sourcefilename = sourceFilename;
        this.sourcefilecharencode = sourcefilecharencode;
    }

    public BulkLoadJobInfo(String jobID,  int status, String sourceFilename, Charset sourcefilecharencode) {
        init(jobID, sourceFilename, sourcefilecharencode);
        this.statusEnum = BulkLoadJobInfoEnum.ConvertToEnum(status);
    }

    public BulkLoadJobInfo(String jobID,  String status) {
        // Built from status text alone, the job has no source file name or charset, and both
        // getters return null.
        init(jobID, null, null);
        this.statusEnum = BulkLoadJobInfoEnum.ConvertToEnum(status);
    }

    public String getSourceFilename() {
        return sourcefilename;
    }

    public Charset getSourceFileCharEncode() {
        return sourcefilecharencode;
    }

    public boolean isDone() {
        return BulkLoadJobInfoEnum.isDone(statusEnum);
    }

    public boolean isOpen() {
        return statusEnum == BulkLoadJobInfoEnum.OPEN;
    }

    public boolean isClosed() {
        return statusEnum == BulkLoadJobInfoEnum.CLOSED;
    }

    public String getJobId() {
        return JobId;
    }

    public void setOperationid(int Optid) {
        this.operationid = Optid;
    }

    public int getOperationid() {
        return operationid;
    }

    public void setHeader (String Header) {
        this.header = Header;
    }

    public String getHeader() {
        return header;
    }

    public void setSalesforceAction(String val) {
        this.salesforceAction = val;
    }

    public String getSalesforceAction() {
        return salesforceAction;
    }

    public int getBulkloadid() {
        return bulkloadid;
    }

    public void setBulkloadid(final int bulkloadid) {
        this.bulkloadid = bulkloadid;
    }
}
