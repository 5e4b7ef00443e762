/*
 * Shows the entities of a script builder model's project as a single-selection tree and offers
 * actions that pass the selected entity to a receiver. The tree model comes from a
 * ProjectItemTreeModelBuilder and is rebuilt whenever the project reports added, deleted, moved or
 * revived entities or a name or location property change, keeping the user's expansion state. A
 * TreeSelectionSource turns selected nodes into IntegrationEntity objects for the actions.
 * Listeners are registered in the constructor and removed only by dispose, which the owner has to
 * call to stop the rebuilds.
 */
package org.alrania.integration.client.ui.script.builder;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.application.ui.widget.tree.ExpandCollapseToggleAction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectPropertyChangeSupport;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.TreeSelectionSource;
import org.alrania.ui.widget.tree.UserObjectNodeObjectConverter;

public final class ProjectItemTree implements UiProvider, Disposable {

    private final ScriptBuilderModel model;
    private final ProjectItemTreeModelBuilder treeModelBuilder;
    private final TreeSelectionSource selSource;
    private final ProjectPropertyChangeSupport projectChangeSupport;
    private final ProjectListener projectListener;
    private final KongaTree tree;

    /**
     * Constructor.
     * 
     * @param model Script builder model providing the project
     * @param treeModelBuilder Project item tree model builder
     */
    public ProjectItemTree(
        ScriptBuilderModel model, ProjectItemTreeModelBuilder treeModelBuilder) {
        this.model = model;
        this.treeModelBuilder = treeModelBuilder;
        // The tree has to exist before the selection source wraps it, and the source before any
        // EntityAction binds to it.
        this.tree = createTree();
        this.selSource = new TreeSelectionSource(tree);
        // Selection objects are the nodes' user objects, expected to be IntegrationEntity
        // instances.
        selSource.setNodeObjectConverter(new UserObjectNodeObjectConverter(IntegrationEntity.class));
        this.projectListener = new ProjectListenerImpl();
        // Structural changes reach projectListener; property changes reach the ChangeListener
        // through projectChangeSupport. Both are undone in dispose.
        model.getProject().addProjectListener(projectListener);
        this.projectChangeSupport = new ProjectPropertyChangeSupport(model.getProject());
        projectChangeSupport.addPropertyChangeListener(new ChangeListener());
    }

    private KongaTree createTree() {
        KongaTree result = new KongaTree(createModel());
        ScriptBuilderUtils.setTreeStyle(result);
        result.setCellRenderer(new Renderer());
        result.setSelectionMode(KongaTree.SelectionMode.SINGLE_TREE_SELECTION);
        return result;
    }

    private KongaTreeModel createModel() {
        IntegrationProject project = model.getProject();
        return treeModelBuilder.buildModel(project);
    }

    @Override
    public void dispose() {
        // Detaches both listeners added in the constructor; afterwards project changes no longer
        // rebuild the tree.
        projectChangeSupport.dispose();
        model.getProject().removeProjectListener(projectListener);
    }

    public IntegrationProject getProject() {
        return model.getProject();
    }

    /**
     * Returns the tree UI component.
     */
    public KongaTree getTree() {
        return tree;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(new JScrollPane(tree));
    }

    @Override
    public void requestFocus() {
        tree.requestFocus();
    }

    /**
     * Returns the project entities action.
     * 
     * @param handler receives the selected entity
     * @param icon icon of the action
     * @param shortDescription tooltip of the action
     * @param setAsDefault whether the action becomes the tree's default action
     * 
     * @return project entities action
     */
    public SelectionAction getEntityAction(
        Receiver<IntegrationEntity> handler, Icon icon, String shortDescription, boolean setAsDefault) {
        EntityAction action = new EntityAction(handler, icon, shortDescription);
        // With setAsDefault the action also becomes the selection source's default action.
        if (setAsDefault) {
            selSource.setDefaultAction(action);
        }
        return action;
    }

    private void refresh() {
        // The new model is built on the calling thread, then swapped in on the event thread; nodes
        // are matched by DefaultNodeKeyExtractor so branches expanded before stay expanded.
        final KongaTreeModel newTreeModel = createModel();
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                tree.setNewModelWithExpansionIntact(newTreeModel, new KongaTree.DefaultNodeKeyExtractor(tree));
            }
        });
    }

    /**
     * Returns the toggle expansion action for the underlying tree.
     */
    public ExpandCollapseToggleAction getExpansionToggleAction() {
        // A new action on each call, bound to this tree.
        return new ExpandCollapseToggleAction(tree);
    }

    private class EntityAction extends AbstractSingleObjectSelectionAction<IntegrationEntity> {

        private final Receiver<IntegrationEntity> handler;

        public EntityAction(
            Receiver<IntegrationEntity> callback, Icon icon, String shortDescription) {
            // The action has no name, only the icon and the tooltip set next.
            super(IntegrationEntity.class, (String) null, icon);
            putValue(SHORT_DESCRIPTION, shortDescription);
            this.handler = callback;
            // Ties the action to the tree's selection, from which run receives the selected
            // IntegrationEntity.
            setSelectionSource(selSource);
        }

        @Override
        protected void run(IntegrationEntity object, ActionEvent e) {
            handler.handle(object);
        }
    }

    private static class Renderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The default renderer sets text, selection colours and the folder or leaf icon first;
            // only entity details are changed afterwards.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (value instanceof IntegrationEntityTreeNode) {
                IntegrationEntityTreeNode node = (IntegrationEntityTreeNode) value;
                // Folders keep the default folder icon; other entities show their node's own icon.
                if (node.getUserObject().getEntityType() != EntityType.Folder) {
                    setIcon(node.getDefaultIcon());
                }
                setToolTipText(ToolTipStringFactory.getToolTip(node.getUserObject()));

            } else {
                // The renderer component is reused for every cell, so the tooltip is cleared for
                // other nodes or the previous entity's tooltip would show.
                setToolTipText(null);
            }
            return this;
        }
    }

    private class ChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (doICare(evt)) {
                // Deferred to the event thread; refresh then builds the model there and schedules
                // the swap.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        }

        private boolean doICare(PropertyChangeEvent evt) {
            String property = evt.getPropertyName();
            // A null property name, which PropertyChangeEvent uses when several or unknown
            // properties changed, also triggers a rebuild; both "location" and "Location"
            // spellings are matched.
            return property == null ||
                "Name".equals(property) ||
                "location".equals(property) ||
                "Location".equals(property);
        }
    }

    /**
     * Every structural change, whatever entities it touches, rebuilds the whole model.
     */
    private class ProjectListenerImpl implements ProjectListener {

        @Override
        public void entitiesAdded(IntegrationProjectEvent event) {
            refresh();
        }

        @Override
        public void entitiesDeleted(IntegrationProjectEvent event) {
            refresh();
        }

        @Override
        public void entitiesMoved(IntegrationProjectEvent event) {
            refresh();
        }

        @Override
        public void entitiesRevived(IntegrationProjectEvent event) {
            refresh();
        }
    }
}
