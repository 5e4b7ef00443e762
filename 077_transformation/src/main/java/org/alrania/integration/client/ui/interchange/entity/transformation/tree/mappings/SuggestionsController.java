/*
 * Runs the suggestion search in a background worker. The worker walks the model's opposing tree
 * breadth first and publishes each node the strategy accepts. Published batches and the end of the
 * run are handed back to the model. Starting a search cancels any earlier one, clears the model
 * and sets it working.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import java.util.List;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.BreadthFirstTraverser;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

final class SuggestionsController {

    private final SuggestionsModel model;
    /**
     * The current search; null when none has started, after it finishes, or after stopSearch.
     */
    private NodeFinder worker;

    public SuggestionsController(SuggestionsModel model) {
        this.model = model;
    }

    public void startSearch() {
        stopSearch();
        model.clear();
        model.setWorking(true);
        worker = new NodeFinder();
        worker.execute();
    }

    public void stopSearch() {
        if (worker != null) {
            // cancel(true) may interrupt the worker; the loop also checks isCancelled after each
            // node.
            worker.cancel(true);
            worker = null;
        }
    }

    private class NodeFinder extends KongaSwingWorker<Void, Node> {

        protected Void doInBackground() throws Exception {
            BreadthFirstTraverser traverser = new BreadthFirstTraverser(model.getOpposingRoot());
            NodeSuggestionStrategy strategy = model.getStrategy();
            for (Node node : traverser) {
                if (strategy.isCandidate(node))
                        publish(node);
                if (isCancelled())
                    break;
            }
            return null;
        }

        protected void process(List<Node> chunks) {
            // Batches from a worker that has since been replaced are dropped, so they don't mix
            // into the new search's results.
            if (worker != null && worker != this)
                return;
            model.addTargetNodes(chunks);
        }

        protected void finished() {
            if (worker != null && worker != this)
                return;
            model.setWorking(false);
            worker = null;
        }
    }
}
