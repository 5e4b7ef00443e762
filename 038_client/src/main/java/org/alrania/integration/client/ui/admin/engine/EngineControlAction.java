/*
 * Swing action that runs a subclass hook and then submits a job that the subclass builds for the
 * engine and server API. If a wait service has been set, the job is first told to wait on it while
 * running; otherwise it is submitted alone. Subclasses may also react to engine status updates.
 */
package org.alrania.integration.client.ui.admin.engine;

import java.awt.event.ActionEvent;
import java.util.EnumSet;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.ServerStatus;
import org.alrania.integration.client.admin.engine.ServerEngine;
import org.alrania.ui.wait.WaitService;

public abstract class EngineControlAction extends AbstractAction {

    private final ServerEngine engine;
    private final Admin        serverApi;
    private WaitService waitService;

    public EngineControlAction(final ServerEngine engine, final Admin serverApi, final String caption) {
        super(caption);
        this.engine = engine;
        this.serverApi = serverApi;
    }

    public final void setIcon(final Icon icon) {
        putValue(SMALL_ICON, icon);
    }

    public final void setWaitService(final WaitService waitService) {
        this.waitService = waitService;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        beforeCall(engine);
        runJob(createJob(engine, serverApi));
    }

    protected void beforeCall(final ServerEngine engine) {
    }

    protected abstract UiJob createJob(ServerEngine engine, Admin serverApi);

    private void runJob(final UiJob job) {
        // The wait service is null until setWaitService is called, and in that case the job is
        // submitted without one.
        if (waitService != null) {
            job.waitWhileRunning(waitService, 125);
        }
        job.submit();
    }

    /**
     * The empty default means an action ignores status changes unless a subclass overrides this.
     */
    protected void updateAccordingToCurrentEngineStatus(final EnumSet<ServerStatus> status) {
    }
}
