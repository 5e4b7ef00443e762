package org.alrania.integration.client.ui.interchange.core.action;

import java.util.concurrent.Executor;

import org.alrania.application.Application;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorSaver;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.ui.entity.EntityPageLocator;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Before a job runs on an entity, an open page for that entity that has unsaved changes is offered
 * for saving first.
 */
public final class EntityPageSaveGate
{
    private final EntityPageLocator pageFinder;
    private final EditorSaver pageSaver;

    public EntityPageSaveGate(
            final EntityPageLocator pageFinder,
            final EditorSaver pageSaver)
    {
        this.pageFinder = pageFinder;
        this.pageSaver = pageSaver;
    }

    /**
     * Runs job in background thread after allowing page being edited to be
     * saved if it's open and dirty.
     *
     * @param entity entity that {@code runnable} will work on.
     * @param runnable job to run.
     */
    public void runInBackgroundThread(
            final IntegrationEntity entity,
            final Runnable runnable)
    {
        run(entity, runnable, new Executor() {
            @Override
            public void execute(final Runnable runnable) {
                Application.getWorker().submitForParallel(
                    ApplicationWorker.GUARD.protect(runnable)
                );
            }
        });
    }

    private void run(
            final IntegrationEntity entity,
            final Runnable runnable,
            final Executor executor)
    {
        final Editor page = pageFinder.findOpenPage(entity);
        // With no open page, or a clean one, the job goes straight to the supplied executor.
        if (isDirty(page)) {
            savePageAndRun(page, runnable, executor);
        } else {
            executor.execute(runnable);
        }
    }

    private boolean isDirty(final Editor page)
    {
        return page != null && page.isDirty();
    }

    private void savePageAndRun(final Editor page, final Runnable runnable, final Executor executor)
    {
        assert page.isDirty();
        // The job runs only if the page was actually saved; a declined or failed save drops it.
        // After a save it goes to the supplied executor.
        if (pageSaver.saveEditor(page).wasSaved(page)) {
            executor.execute(runnable);
        }
    }

    /**
     * Runs job in the calling thread after allowing page being edited to be
     * saved if it's open and dirty.
     *
     * @param entity entity that {@code runnable} will work on.
     * @param runnable job to run.
     */
    public void runInCallingThread(
            final IntegrationEntity entity,
            final Runnable runnable)
    {
        run(entity, runnable, new Executor() {
            @Override
            public void execute(final Runnable job) {
                job.run();
            }
        });
    }
}
