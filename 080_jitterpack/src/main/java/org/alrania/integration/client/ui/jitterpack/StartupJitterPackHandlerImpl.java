/*
 * Handles a Jitterpak given at startup by waiting for a gate condition and then passing the file
 * to a new PushedJitterPackHandler together with the caller's callback. The condition starts as
 * Condition.ALWAYS_TRUE and can be replaced with setCondition before handle is called.
 */
package org.alrania.integration.client.ui.jitterpack;

import java.io.File;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.jitterpack.ImporterFactory;
import org.alrania.integration.client.project.jitterpack.StartupJitterPackHandler;
import org.alrania.integration.client.project.jitterpack.UnpackCallback;
import org.alrania.system.thread.Condition;

public final class StartupJitterPackHandlerImpl implements StartupJitterPackHandler {

    private final ApplicationWindow appWin;
    private final ProjectManager projectManager;
    private final ImporterFactory importerFactory;
    /**
     * Not final so setCondition can swap it; handle reads it each time it is called.
     */
    private Condition condition;

    public StartupJitterPackHandlerImpl(
            ApplicationWindow appWin, ProjectManager projectManager, ImporterFactory importerFactory) {

        this.condition = Condition.ALWAYS_TRUE;
        this.appWin = appWin;
        this.projectManager = projectManager;
        this.importerFactory = importerFactory;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public void handle(File file, UnpackCallback callback) {
        try {
            // Blocks the calling thread until the condition holds; on interruption the interrupt
            // flag is restored and the callback gets a failure, with no handler created.
            condition.waitFor();

            PushedJitterPackHandler handler = new PushedJitterPackHandler(appWin, projectManager, callback);
            handler.handlePotentialJitterpack(file, importerFactory);

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            callback.unpackingFailed("The thread was interrupted.", e);
        }
    }
}
