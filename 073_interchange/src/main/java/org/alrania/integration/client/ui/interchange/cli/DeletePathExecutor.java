/*
 * Deletes the project items matching a command-line path, considering only items the DELETABLE
 * filter accepts. No match shows an error alert. Otherwise the user confirms the list, and the
 * delete request runs in a background worker.
 */
package org.alrania.integration.client.ui.interchange.cli;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.core.action.DeleteConfirmer;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.DeleteRequestHandler;

public final class DeletePathExecutor extends AbstractProjectPathCommandExecutor {

    private final DeleteRequestHandler handler;

    public DeletePathExecutor(CurrentProjectService currentProject, DeleteRequestHandler handler) {
        super(currentProject, EntityFilters.DELETABLE);
        this.handler = handler;
    }

    @Override
    protected void noMatchingItems(String projectPath) {
        Alert.error("No deletable items matching the path \"" + projectPath + "\"",
                "Nothing to Delete");
    }

    @Override
    protected void processMatchingItems(Set<IntegrationEntity> matchingItems) {
        // Copies the set into a list, since the confirmer and the handler are given a list.
        deleteItems(Lists.newArrayList(matchingItems));
    }

    private void deleteItems(final List<IntegrationEntity> items) {
        // Nothing happens when the user declines.
        if (DeleteConfirmer.confirm(items)) {
            // The handler runs in the worker's background step, so this method returns before
            // deletion finishes.
            new KongaSwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws Exception {
                    handler.deleteRequested(items);
                    return null;
                }
            }.execute();
        }
    }
}
