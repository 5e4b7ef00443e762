package org.alrania.integration.client.project;

import org.alrania.integration.data.entity.EntityType;

/**
 * Adapter class to allow simplified implementations of a
 * {@link ProjectLoadingTracker}.
 * 
 * @see ProjectLoadingTracker
 */
public abstract class ProjectLoadingTrackerAdapter implements ProjectLoadingTracker {
    
    /** {@inheritDoc} */
    @Override
    public void beginLoadingProject() {}

    /** {@inheritDoc} */
    @Override
    public void doneLoadingProject() {}

    /** {@inheritDoc} */
    @Override
    public void beginLoadingEntityType(EntityType entityType) {}

    /** {@inheritDoc} */
    @Override
    public void beginLoadingPluginInfo() {}

    /** {@inheritDoc} */
    @Override
    public void beginLoadingUiState() {}
    
    /** {@inheritDoc} */
    @Override
    public void doneLoadingEntityType(EntityType entityType) {}

    /** {@inheritDoc} */
    @Override
    public void doneLoadingPluginInfo() {}

    /** {@inheritDoc} */
    @Override
    public void doneLoadingUiState() {}

}
