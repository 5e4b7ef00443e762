/*
 * Runs a deep copy of one entity in the background and then shows its summary. Setters store the
 * wait service, delete handler and excluded items; copy() wraps a CopyWorker and a ResultDisplayer
 * in a Computation run through a swing worker. The worker reads those fields when it runs, so they
 * are set before copy() is called. The displayer opens the start point's page and shows a
 * ResultUi, whose dialog can undo the copy or replace the originals.
 */
package org.alrania.integration.client.ui.project.copy;

import com.google.common.collect.Sets;

import java.util.Set;
import java.util.concurrent.Callable;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.project.copy.DeepCopyResult;
import org.alrania.integration.client.project.copy.DeepEntityCopyMachine;
import org.alrania.integration.client.project.copy.EntityCopyMachine;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.DeleteRequestHandler;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

/**
 * Does a deep copy after gathering required data in the UI, displays a summary,
 * and lets the user undo the copy.
 */
public final class DeepCopyUi {

    private final IntegrationProject project;
    private final EntityResources resources;
    /**
     * Stays null unless set, and is handed to the copy machine as is.
     */
    private DeleteRequestHandler deleteHandler;
    private WaitService waitService = WaitService.NONE;
    /**
     * Empty by default, so copy() without setItemsToExclude excludes nothing.
     */
    private Set<IntegrationEntity> itemsToExclude = Sets.newHashSet();


    public DeepCopyUi(IntegrationProject project, EntityResources resources) {
        this.project = project;
        this.resources = resources;
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    public void setDeleteHandler(DeleteRequestHandler deleteHandler) {
        this.deleteHandler = deleteHandler;
    }

    public void setItemsToExclude(Set<IntegrationEntity> set) {
        // Keeps its own copy, so later changes to the caller's set do not reach a copy already
        // configured.
        itemsToExclude = Sets.newHashSet(set);
    }

    public void copy(IntegrationEntity entity) {
        Computation.create(new CopyWorker(entity), new ResultDisplayer())
            .swingWorkerBuilder()
            .withErrorLog(ErrorLevel.ATTENTION, getClass())
            .withWaitService(waitService)
            .buildAndExecute();
    }

    private class CopyWorker implements Callable<DeepCopyResult> {

        private final IntegrationEntity item;

        public CopyWorker(IntegrationEntity item) {
            this.item = item;
        }

        @Override
        public DeepCopyResult call() throws Exception {
            // A fresh machine for each copy run, so nothing is shared between runs.
            EntityCopyMachine machine = new EntityCopyMachine();
            DeepEntityCopyMachine deepMachine =
                new DeepEntityCopyMachine(machine, resources,
                    project.getItemLookup());
            deepMachine.setItemsToExclude(itemsToExclude);
            deepMachine.setDeleteHandler(deleteHandler);
            return deepMachine.clone(item);
        }

    }

    private class ResultDisplayer implements Receiver<DeepCopyResult> {

        @Override
        public void handle(DeepCopyResult result) {
            // Opens the page of the result's starting point before the summary dialog appears.
            UiCompanion.of(result.getStartingPoint()).openPage();
            showSummary(result);
        }

        private void showSummary(DeepCopyResult result) {
            ResultUi ui = new ResultUi(result);
            // The same wait service reaches ResultUi so its undo and replace jobs use it too.
            ui.setWaitService(waitService);
            ui.show();
        }

    }

}
