/*
 * Deploys the integration entities currently active in the window, and keeps the action enabled
 * only while at least one of them is editable. updateEnabledState decides availability from the
 * active object list. execute disables the action on the event thread, and startDeploy hands the
 * deployment to a parallel worker, which turns the action back on when the deploy call returns.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import org.alrania.application.Application;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractActiveObjectAction;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Deploy the active entities.
 */
public final class DeployActiveObjectsAction extends AbstractActiveObjectAction
{
    public static final String ID = "action.ic.DeploySelectedObjects";

    private final DeployFacade deployFacade;

    public DeployActiveObjectsAction(final ActiveObjectService activeObjectService,
                                     final DeployFacade deployFacade)
    {
        super(activeObjectService, ID, InterchangeActionDictionary.DICTIONARY);
        this.deployFacade = deployFacade;
    }

    @Override
    public boolean accepts(final Object obj)
    {
        return obj instanceof IntegrationEntity;
    }

    /**
     * Enables on the first editable entity found; a null or empty list leaves the action disabled.
     * Example: for a list holding a read-only entity and then an editable one, the loop sets true
     * on the second and stops.
     */
    @Override
    protected void updateEnabledState(final List<?> activeObjects)
    {
        boolean enabled = false;
        if (activeObjects != null) {
            for (final Object obj : activeObjects) {
                final IntegrationEntity entity = (IntegrationEntity)obj;
                if (entity.isEditable()) {
                    enabled = true;
                    break;
                }
            }
        }
        setEnabled(enabled);
    }

    @Override
    public void execute(final ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Disabling first means the action cannot be triggered again while this deploy is
                // pending.
                setEnabled(false);
                startDeploy();
            }
        });
    }

    private void startDeploy() {
        // The selection is read here, on the event thread, before the background job is submitted,
        // so the job deploys what was active at this moment.
        final List<IntegrationEntity> items =
            getActiveObjects(IntegrationEntity.class);
        Application.getWorker().submitForParallel(
            new ApplicationWorker.SafeRunnable() {
                @Override
                public void run() {
                    deployFacade.deploy(items);
                    // Reached only after deploy returns normally; setEnabledSafely is used because
                    // this line runs on the worker thread, not the event thread.
                    setEnabledSafely(true);
                }
        });
    }
}
