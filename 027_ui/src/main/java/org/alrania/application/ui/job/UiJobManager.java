/*
 * Contract for running UiJobs one after another or in parallel, cancelling them, and reporting job
 * status changes to global listeners.
 */
package org.alrania.application.ui.job;

import java.util.concurrent.Future;

public interface UiJobManager {

    Future<?> submitForSequentialProcessing(UiJob job);
    
    Future<?> submitForParallellProcessing(UiJob job);
    
    boolean cancelJob(UiJob job);
    
    void addGlobalJobStatusListener(JobStatusListener l);
    
    void removeGlobalJobStatusListener(JobStatusListener l);
}
