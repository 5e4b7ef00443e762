package org.alrania.integration.client.project;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Service that provides access to the currently opened project.
 *
 * @see ManagedProject
 * @see IntegrationProject
 * @see #getManagedProject()
 * @see #getProject()
 */
public abstract class CurrentProjectService implements IntegrationEntityLookup {
    
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being fired
     * without a ConcurrentModificationException. Each loop sees the list as it was when firing
     * began.
     */
    private final List<CurrentProjectServiceListener> listeners =
        Lists.newCopyOnWriteArrayList();
    
    public CurrentProjectService() {
        
    }
    
    /**
     * Returns the currently opened project, or <code>null</code> if no project
     * is currently opened.
     */
    @Nullable
    public abstract IntegrationProject getProject();
    
    /**
     * Returns the currently opened project, wrapped in a managed project, or
     * <code>null</code> if no project is currently opened.
     */
    @Nullable
    public abstract ManagedProject getManagedProject();
    
    /**
     * Closes the currently opened project.
     *
     * @throws CloseProjectVetoException
     *         if closing the project was not allowed to take place
     */
    public abstract void closeProject() throws CloseProjectVetoException;
    
    public final void addListener(CurrentProjectServiceListener listener) {
        // Null listeners are rejected here, so the fire methods never meet a null entry.
        listeners.add(Preconditions.checkNotNull(listener, "lst"));
    }
    
    public final void removeListener(CurrentProjectServiceListener listener) {
        listeners.remove(Preconditions.checkNotNull(listener, "lst"));
    }
    
    protected final void fireProjectOpened(
            IntegrationProject project,
            ManagedProject managedProject) {
        
        CurrentProjectEvent event =
            new CurrentProjectEvent(this, project, managedProject);
        
        // Listeners run in registration order; an unchecked exception from one stops the remaining
        // listeners from being notified.
        for (CurrentProjectServiceListener listener : listeners) {
            listener.projectOpened(event);
        }
    }
    
    protected final void fireProjectClosed(
            IntegrationProject project,
            ManagedProject managedProject) {
        
        CurrentProjectEvent event =
            new CurrentProjectEvent(this, project, managedProject);
        
        for (CurrentProjectServiceListener listener : listeners) {
            listener.projectClosed(event);
        }
    }
    
    /**
     * The first listener that throws CloseProjectVetoException ends the loop. Later listeners are
     * not asked, and the veto propagates to the caller.
     */
    protected final void fireCloseProjectRequested(
            IntegrationProject projectToClose) throws CloseProjectVetoException {
        
        for (CurrentProjectServiceListener listener : listeners) {
            listener.closeProjectRequested(projectToClose);
        }
    }
    
    @Override
    public final IntegrationEntity getEntity(IntegrationEntityId id) {
        return getLookup().getEntity(id);
    }
    
    /**
     * With no open project, lookups go to IntegrationEntityLookup.NULL instead of dereferencing a
     * null project.
     */
    private IntegrationEntityLookup getLookup() {
        IntegrationProject project = getProject();
        
        if (project == null) {
            return IntegrationEntityLookup.NULL;
        }
        
        return project.getItemLookup();
    }
    
    @Override
    public final <T extends IntegrationEntity> T getEntity(
            IntegrationEntityId id, Class<T> clazz) {
        
        return getLookup().getEntity(id, clazz);
    }
}
