/*
 * Keeps at most one ProcessFilter, built from an Operation, for the current project. installFilter
 * puts the filter on the project's global data elements and registers a DeleteHandler so that
 * deleting the operation removes the filter on the event thread. It then notifies every monitor.
 * Project open and close events from CurrentProjectService switch projects on the event thread:
 * the filter is removed and the event-bus listener moves from the old project to the new one.
 * While a filter is set, each UpdatedDependenciesEvent makes it update. Monitors are told of every
 * change, including null on removal, and a new monitor receives the current filter at once.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.CurrentProjectServiceListener;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.event.UpdatedDependenciesEvent;
import org.alrania.integration.data.entity.DeleteHandler;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.ProcessFilter;
import org.alrania.integration.data.entity.ProcessFilterProvider;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.util.UiUtils;

public final class ProcessFilterInstaller implements ProcessFilterProvider
{
    private ManagedProject project;
    private ProcessFilter currentFilter;
    private DeleteHandler deleteHandler;
    /**
     * Copy-on-write, so a monitor can add or remove monitors while notifyMonitors is iterating.
     */
    private final List<Receiver<ProcessFilter>> monitors;
    private final FilterUpdater projectListener;

    public ProcessFilterInstaller()
    {
        monitors = new CopyOnWriteArrayList<Receiver<ProcessFilter>>();
        projectListener = new FilterUpdater();
    }

    public void setCurrentProjectService(CurrentProjectService service)
    {
        service.addListener(new CurrentProjectServiceListener.Adapter()
        {
            @Override
            public void projectOpened(CurrentProjectEvent event)
            {
                ManagedProject project = event.getManagedProject();
                setProject(project);
            }

            @Override
            public void projectClosed(CurrentProjectEvent event)
            {
                setProject(null);
            }
        });

        // Applies the project already open when the service is attached, which may be null.
        setProject(service.getManagedProject());
    }

    private void setProject(final ManagedProject project)
    {
        UiUtils.runOnEventThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Must come before the project field changes, because removeFilter clears the
                // filter through the old project's data elements. If the field were swapped first,
                // the null filter would go to the new project, or fail when the new project is
                // null.
                removeFilter();

                if (ProcessFilterInstaller.this.project != null)
                    ProcessFilterInstaller.this.project.getEventBus().unregister(projectListener);

                ProcessFilterInstaller.this.project = project;

                if (project != null)
                    project.getEventBus().register(projectListener);
            }
        });
    }

    public void installFilter(Operation operation)
    {
        // Throws IllegalStateException when no project is open, because the filter is applied to
        // that project's data elements.
        Preconditions.checkState(project != null,
            "A filter cannot be applied when there is no project open.");

        // Replaces any existing filter directly, without first notifying monitors of a null
        // filter.
        currentFilter = new ProcessFilter(operation);
        applyFilterToDataElementStore();
        installDeleteHandler(operation);
        notifyMonitors();
    }

    private void installDeleteHandler(Operation operation)
    {
        // Disposes the previous handler so that deleting the previously filtered operation no
        // longer clears the new filter.
        if (deleteHandler != null)
            disposeDeleteHandler();

        deleteHandler = new DeleteHandler(operation)
        {
            @Override
            protected void onDelete(IntegrationEntity object)
            {
                UiUtils.runOnEventThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Deferred to the event thread, where the project switching and
                        // installFilter's state changes are expected to happen.
                        removeFilter();
                    }
                });
            }
        };
    }

    private void applyFilterToDataElementStore()
    {
        // Also used with a null currentFilter, which is how removeFilter clears the filter from
        // the store.
        project.getProject().getGlobalDataElements().setProcessFilter(currentFilter);
    }

    private void notifyMonitors()
    {
        for (Receiver<ProcessFilter> monitor : monitors)
            monitor.handle(currentFilter);
    }

    public void removeFilter()
    {
        // A no-op when no filter is set, so monitors are not notified twice. disposeDeleteHandler
        // is reached only while the handler installed alongside the filter exists.
        if (currentFilter != null)
        {
            currentFilter = null;
            disposeDeleteHandler();
            applyFilterToDataElementStore();
            notifyMonitors();
        }
    }

    private void disposeDeleteHandler()
    {
        deleteHandler.dispose();
        deleteHandler = null;
    }

    @Override
    public void addMonitor(Receiver<ProcessFilter> monitor)
    {
        monitors.add(monitor);
        // Replays the current filter to the new monitor so that it starts in sync. With no filter
        // set, it hears nothing until the next change.
        if (currentFilter != null)
            monitor.handle(currentFilter);
    }

    public void removeMonitor(Receiver<ProcessFilter> monitor)
    {
        monitors.remove(monitor);
    }

    private final class FilterUpdater
    {
        @Subscribe
        public void handle(UpdatedDependenciesEvent e)
        {
            // Dependency updates are ignored while no filter is installed.
            if (currentFilter != null)
                currentFilter.update();
        }
    }
}
