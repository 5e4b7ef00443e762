/*
 * Shows a project tree filtered down to the entities that are not valid, with each icon chosen by
 * the entity's validation status. A listener on the current validation model rebuilds the filter
 * and the overlay painter after every validation run, on the event thread. When filtering leaves
 * at most one row, an "all valid" message is painted over the tree. Selection is exposed through a
 * selection source that converts tree nodes to entities.
 */
package org.alrania.integration.client.ui.validation.view;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.Icon;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.entity.tree.DynamicProjectTree;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeRenderer;
import org.alrania.integration.client.ui.entity.tree.NodeToEntity;
import org.alrania.integration.client.ui.validation.resources.ValidationUiResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.data.project.validation.ValidationModelEvent;
import org.alrania.integration.data.project.validation.ValidationModelListener;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.OverlayMessagePainter;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.TreeSelectionSource;

final class Tree implements Disposable, UiProvider {

    /**
     * Replaced by setModel. The filter and the renderer read this model, so both consult the
     * current one.
     */
    private ValidationModel model;

    private final ValidationModelListener modelListener = new ValidationChangeHandler();
    private final DynamicProjectTree tree = new TreeImpl();
    private final TreeSelectionSource treeSelectionSource;


    public Tree(ValidationModel model) {
        // Runs before setModel, while model is still null. setModel then installs a filter built
        // with the real model.
        installTreeFilter();
        treeSelectionSource = new TreeSelectionSource(tree.getAdaptee());
        treeSelectionSource.setNodeObjectConverter(new NodeToEntity());
        setModel(model);
    }


    private void installTreeFilter() {
        // The filter keeps the model it is given here, so it must be rebuilt whenever the model
        // changes.
        tree.setFilter(new InvalidItemsTreeFilter(model));
    }


    public void setModel(final ValidationModel model) {
        // Identity check: passing the current model again does nothing, so the listener is never
        // registered twice on the same model.
        if (model == this.model) {
            return;
        }

        // Detaches from the old model while this.model still refers to it.
        removeValidationModelListener();
        if (model != null) {
            model.addListener(modelListener);
        }
        this.model = model;

        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                // Uses the parameter rather than the field, so a later setModel call cannot change
                // which project this run loads.
                tree.setProject(model != null ? model.getProject() : null);
                installTreeFilter();
                // Expanding first makes the row count include every visible entity before
                // setTreePainter checks it.
                tree.expandAll();
                setTreePainter();
            }
        });
    }


    private void removeValidationModelListener() {
        if (model != null) {
            model.removeListener(modelListener);
        }
    }


    private void setTreePainter() {
        ComponentPainter painter = shouldTreePainterBeUsed() ?
            createValidProjectPainter() : null;
        tree.getAdaptee().setPainter(painter);
    }


    private boolean shouldTreePainterBeUsed() {
        if (model == null) {
            return false;
        }

        // The filter always keeps the project node, so a count of one or less means that no entity
        // that is not valid is shown.
        return (tree.getAdaptee().getRowCount() <= 1);
    }


    private ComponentPainter createValidProjectPainter() {
        OverlayMessagePainter painter = new OverlayMessagePainter(ValidationUiResources.getString("Displayer.AllValid"));

        Rectangle rowBounds = tree.getAdaptee().getRowBounds(0);
        // For example, a first row at x 4, y 0 with height 18 puts the message at (24, 34): 20
        // pixels in from the row and 16 pixels below it.
        int x = rowBounds.x + 20;
        int y = rowBounds.y + rowBounds.height + 16;
        painter.setLocation(new Point(x, y));

        painter.setTextStyle(TextStyles.AdminHintBold);
        return painter;
    }


    @Override
    public void dispose() {
        // Disposes the tree first, then stops listening to the model.
        tree.dispose();
        removeValidationModelListener();
    }


    public void expandAll() {
        tree.expandAll();
    }


    public void collapseAll() {
        tree.collapseAll();
    }


    public void setDefaultAction(SelectionAction action) {
        treeSelectionSource.setDefaultAction(action);
        // The same action serves as the default selection action and as the only entry in the
        // popup menu.
        PopupMenuRequestHandlers.install(tree.getAdaptee(), new Action[] { action });
    }


    public void addSelectionListener(SelectionListener listener) {
        treeSelectionSource.addSelectionListener(listener);
    }


    public void removeSelectionListener(SelectionListener listener) {
        treeSelectionSource.removeSelectionListener(listener);
    }


    @Override
    public void decorate(UiCanvas canvas) {
        tree.decorate(canvas);
    }


    @Override
    public void requestFocus() {
        tree.requestFocus();
    }


    private class TreeImpl extends DynamicProjectTree {

        @Override
        protected IntegrationEntityTree createTree(IntegrationEntityTreeModel model) {
            IntegrationEntityTree tree = new IntegrationEntityTree(model);
            // Single selection means the head of the selection source is the one selected entity.
            tree.setSelectionMode(KongaTree.SelectionMode.SINGLE_TREE_SELECTION);
            tree.setCellRenderer(new TreeRenderer());
            return tree;
        }

    }


    private class TreeRenderer extends IntegrationEntityTreeRenderer {

        @Override
        protected Icon getIcon(IntegrationEntityTreeNode node) {
            IntegrationEntity userObject = node.getUserObject();
            // Passes true, as NotValidFilter does, so the icon and the filter use the same status
            // lookup.
            EntityIcons.Category category = EntityIcons.Category.fromValidationStatus(model.getStatus(userObject, true));
            return EntityIcons.forType(userObject.getEntityType()).getIcon(category, EntityIcons.Size.SMALL);
        }

    }


    private class ValidationChangeHandler implements ValidationModelListener {

        @Override
        public void validationWasPerformed(ValidationModelEvent event) {
            // Deferred to the event queue so that the changes to the filter and the painter, both
            // Swing state, run on the event thread.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    installTreeFilter();
                    setTreePainter();
                }
            });
        }

    }

}
