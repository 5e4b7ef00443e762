/*
 * Copies one selected copyable entity. From the event thread it starts a KongaSwingWorker whose
 * doInBackground has EntityCopyMachine create and insert the copy. onSuccess then opens the page
 * of the new entity.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.project.copy.EntityCopyMachine;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class CreateEntityCopyAction extends AbstractSingleActiveObjectAction<IntegrationEntity> {

    public static final String ID = "action.ic.Copy";

    public CreateEntityCopyAction(ActiveObjectService objectService) {
        super(objectService, ID, InterchangeActionDictionary.DICTIONARY, IntegrationEntity.class);
    }

    @Override
    protected boolean isEnabledFor(IntegrationEntity ioe) {
        // Enablement depends only on the entity's isCopyable flag.
        return ioe.isCopyable();
    }

    @Override
    protected void runOnObject(final IntegrationEntity object) {
        // The worker is started from the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                copy(object);
            }
        });
    }

    private void copy(IntegrationEntity original) {
        new Worker(original).execute();
    }

    /**
     * Result type is the new entity, which doInBackground returns and onSuccess receives.
     */
    private final class Worker extends KongaSwingWorker<IntegrationEntity, Void> {

        private final IntegrationEntity original;

        public Worker(IntegrationEntity original) {
            this.original = original;
        }

        @Override
        protected IntegrationEntity doInBackground() throws Exception {
            EntityCopyMachine copyMachine = new EntityCopyMachine();
            // A new EntityCopyMachine is made for each copy. One call both creates the copy and
            // inserts it, and the returned entity is the one passed on.
            IntegrationEntity copy = copyMachine.createAndInsertCopy(original);

            return copy;
        }

        @Override
        protected void onSuccess(IntegrationEntity newEntity) {
            // Opens the page of the copy, not of the original.
            UiCompanion.of(newEntity).openPage();
        }
    }
}
