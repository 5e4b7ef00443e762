/*
 * Lists the states a batch can be in and converts them to and from stored ints and status text.
 */
package org.alrania.integration.salesforce.bulkload.backend;

public enum BatchStatus {
    QUEUED, INPROGRESS, COMPLETED, FAILED, NOTPROCESSED;

    /**
     * The int is the ordinal, so values map back through ConvertToEnum(int) only while the
     * constant order stays unchanged; an index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int ConvertToInt(BatchStatus obj) {
        return obj.ordinal();
    }

    public static BatchStatus ConvertToEnum(int o) {
        return BatchStatus.values()[o];
    }

    /**
     * Matching ignores case, and any text not listed falls back to NOTPROCESSED.
     */
    public static BatchStatus ConvertToEnum(String obj) {
        if (obj.equalsIgnoreCase("Queued")) {
            return BatchStatus.QUEUED;
        }
        if (obj.equalsIgnoreCase("InProgress")) {
            return BatchStatus.INPROGRESS;
        }
        if (obj.equalsIgnoreCase("Completed")) {
            return BatchStatus.COMPLETED;
        }
        if (obj.equalsIgnoreCase("Failed")) {
            return BatchStatus.FAILED;
        }
        if (obj.equalsIgnoreCase("Not Processed")) {
            return BatchStatus.NOTPROCESSED;
        }
        return BatchStatus.NOTPROCESSED;
    }
}
