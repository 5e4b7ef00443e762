package org.alrania.integration.client.project.jitterpack;

public interface PostExportManager {

    /**
     * When false, blankOutPassword leaves properties unchanged.
     */
    boolean blankOutPasswords();

    void addJob(PostExportJob job);

    /**
     * Run all jobs which fulfill the {@code condition}.
     */
    void runJobs(PostExportJob.Condition condition);

}
