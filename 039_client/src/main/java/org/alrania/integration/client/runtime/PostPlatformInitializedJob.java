package org.alrania.integration.client.runtime;

/**
 * Work run after the client platform has initialized. It receives a monitor for progress messages.
 */
public interface PostPlatformInitializedJob {

    /**
     * Execute the job.
     * 
     * @param postInitializationMonitor a progress monitor that the job can use to notify
     *        about progress; the monitor is typically used to notify the user that
     *        work is currently being done to complete the startup process
     */
    void run(StartupProgressMonitor postInitializationMonitor);

}
