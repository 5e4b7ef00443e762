/*
 * Action on a single active entity that starts the selective deep copy UI, enabled only for
 * entities that report themselves deep-copyable. On the event thread it passes a Worker to the
 * save gate, which runs it only once dirty entity pages are handled. The worker looks up the
 * entity's project resources and starts the copy UI with the window as wait service and the delete
 * handler.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.project.copy.SelectiveDeepCopyUi;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.DeleteRequestHandler;

/**
 * Lets the user make a selection of what to copy along with an object. Dirty
 * pages are saved first.
 */
public final class SelectiveDeepEntityCopyAction extends AbstractSingleActiveObjectAction<IntegrationEntity> {

    public static final String ID = "action.ic.SelectiveDeepCopy";

    private final ApplicationWindow appWin;
    private final DeleteRequestHandler deleteHandler;
    private final SaveAllGate saveGate;

    public SelectiveDeepEntityCopyAction(final ApplicationWindow appWin, final DeleteRequestHandler deleteHandler,
            final SaveAllGate saveGate) {
        super(appWin.getActiveObjectService(), ID, InterchangeActionDictionary.DICTIONARY, IntegrationEntity.class);

        this.appWin = appWin;
        this.deleteHandler = deleteHandler;
        this.saveGate = saveGate;
    }

    @Override
    protected boolean isEnabledFor(final IntegrationEntity object) {
        return object.isDeepCopyable();
    }

    @Override
    protected void runOnObject(final IntegrationEntity object) {
        // Deferring to the event thread means the save dialog and the copy UI are shown from
        // there.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                copy(object);
            }
        });
    }

    private void copy(final IntegrationEntity object) {
        // If the user declines saving while pages are dirty, the gate never runs the worker, so no
        // copy starts.
        saveGate.saveAndRun(new Worker(object));
    }

    // Starts the copy UI for the object.
    private final class Worker implements Runnable {

        private final IntegrationEntity object;

        public Worker(final IntegrationEntity object) {
            this.object = object;
        }

        public void run() {
            // Resources come from the project the entity itself belongs to.
            EntityResources resources = ProjectUtils.getProjectResources(ProjectUtils.getProject(object));
            SelectiveDeepCopyUi ui = new SelectiveDeepCopyUi(object, resources);
            ui.setWaitService(appWin);
            ui.setDeleteHandler(deleteHandler);
            ui.start();
        }
    }
}
