/*
 * Carries a project that was opened or closed from a CurrentProjectService to its listeners, both
 * as the plain IntegrationProject and as its ManagedProject wrapper, with the service kept as the
 * event source.
 */
package org.alrania.integration.client.project;

import java.util.EventObject;

import org.alrania.integration.data.project.IntegrationProject;

public final class CurrentProjectEvent extends EventObject {
    
    private final IntegrationProject project;
    private final ManagedProject managedProject;
    
    public CurrentProjectEvent(
            CurrentProjectService source,
            IntegrationProject project,
            ManagedProject managedProject) {
        
        super(source);
        
        this.project = project;
        this.managedProject = managedProject;
    }
    
    @Override
    public CurrentProjectService getSource() {
        // The cast holds because the constructor accepts only a CurrentProjectService as source,
        // so listeners get the service without casting it themselves.
        return (CurrentProjectService) super.getSource();
    }
    
    /**
     * Returns the project involved in the event.
     */
    public IntegrationProject getProject() {
        return project;
    }
    
    /**
     * Returns the managed project involved in the event.
     */
    public ManagedProject getManagedProject() {
        return managedProject;
    }
}
