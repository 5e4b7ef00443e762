/*
 * Starts a deep copy of one selected entity that reports itself deep-copyable. Running it posts to
 * the event thread, where a Worker is handed to SaveAllGate.saveAndRun. The Worker resolves the
 * entity's project and resources and drives DeepCopyUi, using the application window as wait
 * service and the shared DeleteRequestHandler.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.project.copy.DeepCopyUi;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.DeleteRequestHandler;
import org.alrania.integration.data.project.IntegrationProject;

public final class CreateDeepEntityCopyAction extends AbstractSingleActiveObjectAction<IntegrationEntity> {

    public static final String ID = "action.ic.DeepCopy";

    private final ApplicationWindow appWin;

    private final SaveAllGate saveGate;

    private final DeleteRequestHandler deleteHandler;

    public CreateDeepEntityCopyAction(ApplicationWindow appWin, SaveAllGate saveGate, DeleteRequestHandler deleteHandler) {
        super(appWin.getActiveObjectService(), ID, InterchangeActionDictionary.DICTIONARY, IntegrationEntity.class);

        this.appWin = appWin;
        this.saveGate = saveGate;
        this.deleteHandler = deleteHandler;
    }

    @Override
    protected boolean isEnabledFor(IntegrationEntity ioe) {
        // Enablement depends only on the entity's own isDeepCopyable flag.
        return ioe.isDeepCopyable();
    }

    @Override
    protected void runOnObject(final IntegrationEntity object) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The copy goes through the gate rather than running directly, so whether and when
                // it runs is decided by saveAndRun.
                saveGate.saveAndRun(new Worker(object));
            }
        });
    }

    /**
     * Carries the selected entity from runOnObject to the point where the gate runs it.
     */
    private final class Worker implements Runnable {

        private final IntegrationEntity object;

        public Worker(IntegrationEntity object) {
            this.object = object;
        }

        public void run() {
            // The resources are looked up from the entity's own project, which may differ from any
            // other open project.
            IntegrationProject project = ProjectUtils.getProject(object);
            EntityResources resources = ProjectUtils.getProjectResources(project);

            DeepCopyUi copyUi = new DeepCopyUi(project, resources);
            // Both setters run before copy, so the copy UI has its wait service and delete handler
            // when it starts.
            copyUi.setWaitService(appWin);
            copyUi.setDeleteHandler(deleteHandler);
            copyUi.copy(object);
        }
    }
}
