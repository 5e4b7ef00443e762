/*
 * Matches a process and every entity it requires, directly or transitively, according to the
 * project's current dependencies. The matching set lives in an EntityCollectionFilter that
 * updateImpl rebuilds from scratch, and apply and the type queries delegate to whichever instance
 * is current. update rebuilds the set and calls filterChanged on every registered listener, but
 * only when Objects.equal reports that the old and new filters differ.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Objects;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.data.functors.EntityCollectionFilter;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;

/**
 * Predicate that retrieves all entities belonging to a particular process.
 *
 */
public final class ProcessFilter implements EntityFilter {

    private final IntegrationProject project;
    private final IntegrationEntity process;

    private EntityCollectionFilter impl;

    private final List<ProcessFilterListener> listeners;

    /**
     * Creates a filter on an IntegrationProcess.
     *
     */
    public ProcessFilter(IntegrationEntity process) {
        this.process = process;
        // The process must belong to a project, because updateImpl dereferences project without a
        // null check.
        project      = ProjectUtils.getProject(process);

        // Copy-on-write lets a listener add or remove listeners from inside filterChanged without
        // disturbing the loop in notifyListeners.
        listeners = new CopyOnWriteArrayList<ProcessFilterListener>();
        // The change result is ignored here; oldImpl is null on this first build, so the call
        // would report a change.
        updateImpl();
    }

    public IntegrationEntity getProcess() {
        return process;
    }

    private boolean updateImpl() {
        EntityCollectionFilter oldImpl = impl;
        impl = new EntityCollectionFilter();
        impl.add(process);

        DependencyStore dependencies = project.getCurrentDependencies();
        try {
            RequiredObjectsCollector collector = new RequiredObjectsCollector(dependencies);
            Set<IntegrationEntity> dependants = collector.collect(process);
            impl.addAll(dependants);
        } finally {
            // Disposing in finally releases the dependency snapshot even when collecting throws,
            // and neither the collector nor the filter uses it afterwards.
            dependencies.dispose();
        }

        boolean hasChanged = !Objects.equal(oldImpl, impl);
        return hasChanged;
    }

    /**
     * Update the internal list after the process has changed.
     *
     */
    public void update() {
        boolean hasChanged = updateImpl();
        if (hasChanged)
            notifyListeners();
    }

    private void notifyListeners() {
        for (ProcessFilterListener listener : listeners)
            listener.filterChanged(this);
    }

    @Override
    public boolean apply(IntegrationEntity object) {
        return impl.apply(object);
    }

    public void addFilterListener(ProcessFilterListener listener) {
        listeners.add(listener);
    }

    public void removeFilterListener(ProcessFilterListener listener) {
        listeners.remove(listener);
    }

    public boolean hasMatchingType(Iterable<EntityType> types) {
        return impl.hasMatchingType(types);
    }

    public boolean containsWizards() {
        return impl.containsWizards();
    }

    public Set<EntityType> getAllTypes() {
        return impl.getAllTypes();
    }
}
