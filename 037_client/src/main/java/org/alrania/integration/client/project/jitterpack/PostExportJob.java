package org.alrania.integration.client.project.jitterpack;

/**
 * A job which is run after the export of a JitterPack.
 */
public interface PostExportJob {

    /**
     * The actual work of this job.
     */
    void doJob();

    /**
     * Determines if this job shall run depending on the result of the export.
     *
     * @return the condition under which this job runs
     */
    Condition getCondition();


    public enum Condition {
        ALWAYS, ON_SUCCESS, ON_FAILURE;

        public boolean fulfills(Condition other) {
            // ALWAYS matches every result; the others match only themselves. For example,
            // ON_SUCCESS.fulfills(ON_FAILURE) is false.
            return this == ALWAYS ? true : this == other;
        }
    }

}
