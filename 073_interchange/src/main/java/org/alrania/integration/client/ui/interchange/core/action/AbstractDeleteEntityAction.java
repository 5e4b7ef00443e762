/*
 * Base for actions that delete integration entities. execute asks the subclass for the items and
 * skips a null or empty list. It then asks the user through DeleteConfirmer, and only after
 * confirmation passes the list to the DeleteRequestHandler inside a KongaSwingWorker's
 * doInBackground.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.event.ActionEvent;
import java.util.List;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractActiveObjectAction;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.DeleteRequestHandler;

abstract class AbstractDeleteEntityAction extends AbstractActiveObjectAction {

    /**
     * Receives the confirmed list. Subclasses only choose which items go into it.
     */
    private final DeleteRequestHandler requestHandler;

    public AbstractDeleteEntityAction(
            String actionID, ActiveObjectService objectService, DeleteRequestHandler requestHandler) {

        super(objectService, actionID, InterchangeActionDictionary.DICTIONARY);
        this.requestHandler = requestHandler;
    }

    /**
     * Enabled while at least one active object is present; a null list counts as none.
     */
    protected void updateEnabledState(List<?> activeObjects) {
        setEnabled(activeObjects != null && !activeObjects.isEmpty());
    }

    @Override
    public final void execute(ActionEvent ignored) {
        final List<IntegrationEntity> itemsToDelete = getItemsToDelete();

        // With nothing to delete, no confirmation dialog is shown at all.
        if (itemsToDelete != null && !itemsToDelete.isEmpty()) {
            deleteItems(itemsToDelete);
        }
    }

    protected abstract List<IntegrationEntity> getItemsToDelete();

    private void deleteItems(final List<IntegrationEntity> itemsToDelete) {
        // If the user does not confirm, the method returns before the handler is called, so
        // nothing is deleted.
        if (!DeleteConfirmer.confirm(itemsToDelete)) {
            return;
        }

        new KongaSwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                requestHandler.deleteRequested(itemsToDelete);
                return null;
            }
        }.execute();
    }
}
