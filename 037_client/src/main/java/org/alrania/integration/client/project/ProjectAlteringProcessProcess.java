/*
 * Runs a unit of project work under the global IntegrationProjectLock, then saves the project
 * through its ManagedProject extension before the lock is released.
 */
package org.alrania.integration.client.project;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;

public abstract class ProjectAlteringProcessProcess<T> {
    
    private final IntegrationProject project;
    
    public ProjectAlteringProcessProcess(IntegrationProject project) {
        this.project = project;
    }
    
    /**
     * Executes {@link #doWork()} while holding the project lock, then saves
     * the project.
     *
     * @return the result of the work
     */
    public final T run() {        
        // Acquiring outside the try means a failing acquire never triggers a release.
        IntegrationProjectLock.acquire();
        
        try {
            // If doWork throws, the save is skipped and the exception propagates, but the finally
            // block still releases the lock.
            T result = doWork();
            saveProject();
            return result;
        }
        finally {
            IntegrationProjectLock.release();
        }
    }
    
    /**
     * Perform the work.
     *
     * @return the result of the work
     */
    protected abstract T doWork();
    
    private void saveProject() {
        try {
            ManagedProject managedProject =
                project.getExtensionObject(ManagedProject.class);
            
            managedProject.saveToDisk();
        }
        catch (InterchangeSavingException e) {
            // A save failure is only logged, so run still returns the result of the work.
            ErrorLog.attention(getClass(), 
                "An error occurred when saving the project: " + e.getMessage(),
                e
            );
        }
    }
}
