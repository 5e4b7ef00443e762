/*
 * Applies a project's content events to an IntegrationEntityTreeModel. The model and project are
 * set separately, and events arriving while no model is set are dropped. Added or revived entities
 * are inserted and the resulting nodes are passed to the new-items handler. Deleted entities are
 * removed. Moves are wrapped in the NodesMovedMonitor's preMove and postMove calls. Every model
 * change runs via UiUtils.runOnEventThread. TreeModelListeners are kept in a list of their own and
 * moved onto each model that replaces the current one.
 */
package org.alrania.integration.client.ui.entity.tree;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.event.TreeModelListener;

import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.Disposable;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.util.UiUtils;

/**
 * Decorator for a tree model, which handles updating the tree
 * when items are added, removed, or moved.
 */
public final class DynamicProjectTreeModel implements Disposable {

	/**
	 * Null until setTreeModel is called, so every event handler checks it before touching the
	 * model.
	 */
	private IntegrationEntityTreeModel model;
    private IntegrationProject project;
    private final ProjectListener contentListener;

    /**
     * Defaults to a no-op receiver so insertItems can call it without a null check.
     * nodesMovedMonitor has no default and is checked at each use.
     */
    private Receiver<List<IntegrationEntityTreeNode>> newItemsHandler;
    private NodesMovedMonitor nodesMovedMonitor;

    /**
     * A list, not a set: adding a listener twice registers it twice on the model, and each remove
     * drops one entry.
     */
    private final List<TreeModelListener> modelListeners;

    //------------------------------------------------------------//

    public DynamicProjectTreeModel() {
        contentListener = new ContentListener();
        newItemsHandler = (Receiver) NoReceiver.create();
        modelListeners = Lists.newArrayList();
    }

    public void setProject(IntegrationProject proj) {
        // The old project is detached first; passing null leaves this model listening to no
        // project.
        stopListeningToProject();
        if (proj != null) {
            proj.addProjectListener(contentListener);
        }
        project = proj;
    }

    /**
     * Sets the tree model.
     *
     * @param treeModel the tree model
     */
    public void setTreeModel(IntegrationEntityTreeModel treeModel) {
    	// Only logs when called off the event dispatch thread; the call still goes ahead.
    	ApplicationUiUtils.logIfNotOnEDT(getClass(), "setTreeModel");

        // Listeners are removed from the old model before the field changes. Once any listener is
        // registered, treeModel must be non-null because addListenersToNewModel calls it directly.
        removeListenersFromExistingModel();
        model = treeModel;
        addListenersToNewModel();
    }

    private void removeListenersFromExistingModel() {
        if (model != null) {
            for (TreeModelListener listener : modelListeners) {
                model.removeTreeModelListener(listener);
            }
        }
    }

    private void addListenersToNewModel() {
        for (TreeModelListener listener : modelListeners) {
            model.addTreeModelListener(listener);
        }
    }

    /**
     * Gets the tree model.
     *
     * @return the tree model
     */
    public IntegrationEntityTreeModel getTreeModel() {
    	return model;
    }

    /**
     * Sets the new items handler.
     *
     * @param receiver the new items handler
     */
    public void setNewItemsHandler(Receiver<List<IntegrationEntityTreeNode>> receiver) {
        newItemsHandler = receiver;
    }

    /**
     * Sets the nodes moved monitor.
     *
     * @param monitor the nodes moved monitor
     */
    public void setNodesMovedMonitor(NodesMovedMonitor monitor) {
        nodesMovedMonitor = monitor;
    }

    /**
     * Only the project listener is released; the tree model and its listeners are left attached.
     */
    public void dispose() {
        stopListeningToProject();
    }

    private void stopListeningToProject() {
        if (project != null) {
            project.removeProjectListener(contentListener);
            project = null;
        }
    }

    /**
     * Adds the tree model listener.
     *
     * @param listener the listener
     */
    public void addTreeModelListener(TreeModelListener listener) {
        // The listener is recorded even while no model is set, so setTreeModel attaches it later.
        modelListeners.add(listener);
        if (model != null) {
            model.addTreeModelListener(listener);
        }
    }

    /**
     * Removes the tree model listener.
     *
     * @param listener the listener
     */
    public void removeTreeModelListener(TreeModelListener listener) {
        modelListeners.remove(listener);
        if (model != null) {
            model.removeTreeModelListener(listener);
        }
    }

    //------------------------------------------------------------//

    private class ContentListener implements ProjectListener {
        /**
         * Added and revived entities take the same insertion path.
         */
        public void entitiesAdded(IntegrationProjectEvent evt)   { handleItemsCreatedOrRevived(evt); }
        public void entitiesRevived(IntegrationProjectEvent evt) { handleItemsCreatedOrRevived(evt); }

        /**
         * Removes the deleted entities from the tree model on the event thread.
         *
         * @param evt the project event
         */
        public void entitiesDeleted(final IntegrationProjectEvent evt) {
            UiUtils.runOnEventThread(new Runnable() {
                @Override public void run() {
                    removeItems(evt);
                }
            });
        }
        /**
         * Removes the entities of the event from the tree model, if there is one.
         *
         * @param evt the project event
         */
        private void removeItems(IntegrationProjectEvent evt) {
            if (model != null) {
                model.removeIntegrationEntities(evt.getEntities());
            }
        }

        private void handleItemsCreatedOrRevived(IntegrationProjectEvent evt) {
            // The entity list is read on the calling thread and only the insertion is deferred,
            // whereas the deleted and moved handlers read the event inside the deferred task.
            final List<IntegrationEntity> entities = evt.getEntities();
            UiUtils.runOnEventThread(new Runnable() {
                @Override public void run() {
                    insertItems(entities);
                }
            });
        }

        private void insertItems(List<IntegrationEntity> items) {
            if (model != null) {
                List<IntegrationEntityTreeNode> newNodes = model.insertIntegrationEntities(items);
                // The handler receives exactly the nodes returned by insertIntegrationEntities.
                newItemsHandler.handle(newNodes);
            }
        }

        public void entitiesMoved(final IntegrationProjectEvent evt) {
            UiUtils.runOnEventThread(new Runnable() {
                @Override public void run() {
                    if (model != null) {
                        // A new NodeMover is created for each event; it holds no state of its own
                        // and uses the outer model and monitor.
                        new NodeMover().moveNodes(evt.getEntities());
                    }
                }
            });
        }
    }

    private class NodeMover {
        public void moveNodes(List<IntegrationEntity> nodes){
            // preMove runs before the model changes and postMove gets the move result afterwards.
            // postMove is reached only if moveIntegrationEntities returns normally.
            preMoveNotification();
            boolean success = model.moveIntegrationEntities(nodes);
            postMoveNotification(success);
        }

        private void preMoveNotification() {
            if (nodesMovedMonitor != null) {
                nodesMovedMonitor.preMove();
            }
        }

        private void postMoveNotification(boolean success) {
            if (nodesMovedMonitor != null) {
                nodesMovedMonitor.postMove(success);
            }
        }
    }
}
