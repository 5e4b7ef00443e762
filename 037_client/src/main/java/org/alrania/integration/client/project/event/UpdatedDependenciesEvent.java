package org.alrania.integration.client.project.event;

import java.util.EventObject;

import org.alrania.integration.client.project.ManagedProject;

/**
 * Event for changes of project dependencies.
 *
 * <p>The event is fired on a "per project" basis, hence {@link #getSource()} returns the
 * {@code ManagedProject} to which the changed dependencies belong.
 */
public final class UpdatedDependenciesEvent extends EventObject {

    public UpdatedDependenciesEvent(ManagedProject source) {
        super(source);
    }

    @Override
    public ManagedProject getSource() {
        // The constructor only accepts a ManagedProject, so this cast always succeeds.
        return (ManagedProject)super.getSource();
    }

}
