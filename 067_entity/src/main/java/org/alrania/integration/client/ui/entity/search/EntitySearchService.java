/*
 * Reruns the entity search when the model changes. A model listener stops the running SearchJob
 * and submits a new one to a one-thread executor, so jobs execute one at a time. dispose detaches
 * the listener, stops the current job and shuts the executor down.
 */
package org.alrania.integration.client.ui.entity.search;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.alrania.system.Disposable;

/**
 * Stops running searches and launches new searches in response to user inputs.
 *
 */
public final class EntitySearchService implements Disposable {

    private final EntitySearchModel model;
    private final ExecutorService searchThread;
    private final PropertyChangeListener modelListener;
    private SearchJob currentSearch;

    public EntitySearchService(EntitySearchModel model) {
        this.model = model;
        this.searchThread = Executors.newFixedThreadPool(1);
        this.modelListener = new ModelListener();
        model.addPropertyChangeListener(modelListener);
    }

    @Override
    public void dispose() {
        model.removePropertyChangeListener(modelListener);
        if (currentSearch != null) {
            currentSearch.stop();
        }
        // shutdownNow discards jobs still queued and interrupts the one that is running.
        searchThread.shutdownNow();
    }

    private class ModelListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Match updates are skipped; otherwise each change of the matches would itself stop
            // and restart the search.
            if (EntitySearchModel.MATCHING_ENTITIES.equals(event.getPropertyName())) {
                return;
            }

            stopCurrentSearcher();
            startNewSearch();
        }

        private void stopCurrentSearcher() {
            if (currentSearch != null) {
                currentSearch.stop();
            }
        }

        private void startNewSearch() {
            currentSearch = new SearchJob(model);
            searchThread.submit(currentSearch);
        }
    }
}
