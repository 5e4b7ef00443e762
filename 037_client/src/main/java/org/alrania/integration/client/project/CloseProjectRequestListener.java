package org.alrania.integration.client.project;

import org.alrania.integration.data.project.IntegrationProject;

/**
 * Listener that gets notified when an attempt to close the currently opened
 * project should take place.
 */
public interface CloseProjectRequestListener {
    
    /**
     * Called when an attempt to close the currently open project occurred.
     * If closing it is to be allowed, this method should do nothing.
     * Otherwise a {@link CloseProjectVetoException} should be thrown.
     *
     * @param projectToClose the currently open project
     * @throws CloseProjectVetoException
     *         if the closing of the project was not allowed to take place.
     */
    public void closeProjectRequested(IntegrationProject projectToClose)
            throws CloseProjectVetoException;
}
