/*
 * Carries the project that a ProjectManager opened or closed to its listeners. getSource narrows
 * the inherited source to ProjectManager, and getManagedProject looks up the ManagedProject
 * extension object attached to that project on every call.
 */
package org.alrania.integration.client.project.event;

import java.util.EventObject;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.data.project.IntegrationProject;

public final class ProjectManagerEvent extends EventObject {

    private final IntegrationProject project;

    public ProjectManagerEvent(ProjectManager source, IntegrationProject project) {
        super(source);
        this.project = project;
    }

    @Override
    public ProjectManager getSource() {
        return (ProjectManager) super.getSource();
    }

    public IntegrationProject getProject() {
        return project;
    }

    public ManagedProject getManagedProject() {
        return project.getExtensionObject(ManagedProject.class);
    }
}
