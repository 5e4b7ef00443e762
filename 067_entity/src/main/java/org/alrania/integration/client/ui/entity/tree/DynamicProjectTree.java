/*
 * Shows a project's entities in an IntegrationEntityTree and keeps the tree current as the project
 * changes. The tree and a DynamicProjectTreeModel always share one IntegrationEntityTreeModel: the
 * dynamic model applies structural changes, and this class refreshes single nodes when a property
 * changes. setProject swaps in a model built from the new project, or a placeholder model when it
 * is null, and releases the listeners of the old project first. Two inner handlers react to
 * structural changes: new nodes are expanded and selected, and the expansion state is kept across
 * moves.
 */
package org.alrania.integration.client.ui.entity.tree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.event.TreeModelListener;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectPropertyChangeSupport;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Decorator for an entity tree, to provide dynamic functionality
 * to an entity tree.
 */
public class DynamicProjectTree implements Disposable, UiProvider {

    private final IntegrationEntityTree tree;
    private IntegrationProject project;
    private final DynamicProjectTreeModel dynamicTreeModel;

    private ProjectPropertyChangeSupport changeListener;

    public DynamicProjectTree() {
        // Start with the placeholder model and give the same instance to the dynamic model and the
        // tree, so listeners added through addTreeModelListener attach to the model that is
        // displayed.
        IntegrationEntityTreeModel model = createEmptyModel();

        dynamicTreeModel = createDynamicTreeModel();
        dynamicTreeModel.setTreeModel(model);

        tree = createTree(model);
    }

    //------------------------------------------------------------//

    protected IntegrationEntityTreeModel createEmptyModel() {
        // Placeholder model used whenever no project is set; subclasses can override this to
        // supply a different one.
        return new IntegrationEntityTreeModel("No project is open");
    }

    private DynamicProjectTreeModel createDynamicTreeModel() {
        DynamicProjectTreeModel model = new DynamicProjectTreeModel();
        // Both handlers act on the tree field, which is assigned only after this method returns,
        // so they must not run during construction.
        model.setNewItemsHandler(new NewItemsHandler());
        model.setNodesMovedMonitor(new MoveHandler());
        return model;
    }

    protected IntegrationEntityTree createTree(IntegrationEntityTreeModel model) {
        return new IntegrationEntityTree(model);
    }

    //------------------------------------------------------------//

    public final IntegrationEntityTreeModel getModel() {
        return tree.getModel();
    }

    public final void setProject(IntegrationProject newProject) {
        // Setting the same project again, including null over null, returns here so the listeners
        // are not rebuilt.
        if (newProject == project) {
            return;
        }
        if (project != null) {
            // Detaches the dynamic model's content listener from the old project, disposes the
            // property listener and sets project to null.
            dispose();
        }

        dynamicTreeModel.setProject(newProject);

        IntegrationEntityTreeModel model = null;

        if (newProject != null) {
            model = createModelForProject(newProject);

            // The property listener exists only while a non-null project is set, which is why
            // dispose checks project before disposing it.
            changeListener = new ProjectPropertyChangeSupport(newProject, false);
            changeListener.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    updateTree(evt);
                }
            });
        }
        else {
            model = createEmptyModel();
        }

        project = newProject;
        // The model is replaced in the dynamic model before the tree, so registered
        // TreeModelListeners move to the new model.
        dynamicTreeModel.setTreeModel(model);
        tree.setModel(model);
    }

    protected IntegrationEntityTreeModel createModelForProject(IntegrationProject proj) {
        return new IntegrationEntityTreeModelFactory().newModel(proj);
    }

    public final IntegrationEntityTree getAdaptee() {
        return tree;
    }

    public final void setFilter(KongaTreeFilter filter) {
        tree.setFilter(filter);
    }

    public final void expandAll() {
        tree.expandAll();
    }

    public final void collapseAll() {
        tree.collapseAll();
    }

    /**
     * Only the project listeners are released; the tree, its current model and the registered
     * TreeModelListeners stay in place.
     */
    public final void dispose() {
        dynamicTreeModel.dispose();
        if (project != null) {
            changeListener.dispose();
            project = null;
        }
    }

    public final void decorate(UiCanvas canvas) {
        tree.asUiProvider().decorate(canvas);
    }

    public final void requestFocus() {
        tree.requestFocusInWindow();
    }

    public final void addTreeModelListener(TreeModelListener l) {
        dynamicTreeModel.addTreeModelListener(l);
    }

    public final void removeTreeModelListener(TreeModelListener l) {
        dynamicTreeModel.removeTreeModelListener(l);
    }


    /**
     * Only "Name" changes, and "IntegrationEntity#DeployDirty" changes while the tree decorates
     * deploy-dirty items, refresh a node; any other property is ignored.
     */
    private void updateTree(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        if ("Name".equals(propertyName)) {
            updateNodeForEventSource(evt);
        }
        else if ("IntegrationEntity#DeployDirty".equals(propertyName) && tree.isDecoratingDeployDirtyItems()) {
            updateNodeForEventSource(evt);
        }
    }

    private void updateNodeForEventSource(final PropertyChangeEvent evt) {
        // The node lookup and the nodeChanged call are handed to UiUtils.runOnEventThread, so the
        // event can arrive on any thread.
        UiUtils.runOnEventThread(new Runnable() {
            @Override public void run() {
                KongaTreeNode nodeToBeUpdated = findNodeForEventSource(evt);
                // Nothing is refreshed when no node is found for the event source.
                if (nodeToBeUpdated != null) {
                    tree.getModel().nodeChanged(nodeToBeUpdated);
                    tree.repaint();
                }
            }
        });
    }

    /**
     * Returns null for any source that is not an IntegrationEntity, and otherwise whatever the
     * tree maps the entity to.
     */
    private KongaTreeNode findNodeForEventSource(PropertyChangeEvent evt) {
        Object source = evt.getSource();
        if (source instanceof IntegrationEntity) {
            return tree.getNodeForEntity((IntegrationEntity) source);
        }
        return null;
    }

    //------------------------------------------------------------//

    private class NewItemsHandler implements Receiver<List<IntegrationEntityTreeNode>> {
        @Override public void handle(List<IntegrationEntityTreeNode> newItems) {
            // Each node in the batch is expanded and selected in list order.
            for (IntegrationEntityTreeNode newItem : newItems) {
                expandAndSelectNewNode(newItem);
            }
        }
        private void expandAndSelectNewNode(KongaTreeNode newNode) {
            tree.expandPath(tree.getPath(newNode));
            tree.makeNodeSelected(newNode, false);
        }
    }

    private class MoveHandler implements NodesMovedMonitor {
        private Object expansionMemento;

        @Override public void preMove() {
            // The expansion state is captured before the model restructures, so it can be put back
            // once the nodes have moved.
            expansionMemento = tree.getExpansionMemento(KongaTree.NodeKeyExtractor.TRIVIAL);
        }

        @Override public void postMove(boolean success) {
            // Expansion is restored only after a successful move. The memento is cleared in either
            // case so a stale state is never reused.
            if (success) {
                tree.restoreExpansion(expansionMemento);
                tree.repaint();
            }
            expansionMemento = null;
        }
    }
}
