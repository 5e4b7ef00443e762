package org.alrania.integration.client.ui.deploy.history;

import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.integration.client.deploy.DeployedEntityDescriptor;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNodeObjectConverter;
import org.alrania.ui.widget.tree.TreeSelectionSource;

/**
 * {@link DeployedEntityDescriptor} tree, showing the structure of an
 * {@link org.alrania.integration.data.project.IntegrationProject
 * IntegrationProject}.
 */
public class DeployedEntityDescriptorTree implements UiProvider, SelectionSource {
    /**
     * All view operations go to this tree. The panel only wraps it for display, and selection is
     * read through the delegate.
     */
    private final KongaTree tree;
    private final TreeSelectionSource selectionDelegate;
    private final TreePanel treePanel;

    /**
     * Constructor.
     *
     * @param project  project to show
     * @param caption  caption of the panel holding the tree
     */
    public DeployedEntityDescriptorTree(
            DeployedEntityDescriptor project,
            String caption) {
        // The factory throws IllegalArgumentException unless the descriptor's type is
        // EntityType.Project.
        tree = DeployedEntityDescriptorTreeFactory.newTree(project);
        // The delegate's converter is built from the tree's model, so the tree must exist before
        // this call.
        selectionDelegate = createSelectionDelegate(tree);
        treePanel = new TreePanel(caption, tree);
        // The panel is activated once here, and nothing in this class deactivates it.
        treePanel.activated();
    }

    /**
     * The returned source reports selections from the given tree, with the node converter
     * attached.
     */
    private TreeSelectionSource createSelectionDelegate(KongaTree tree) {
        TreeSelectionSource selectionDelegate = new TreeSelectionSource(tree);
        selectionDelegate.setNodeObjectConverter(
                new KongaTreeNodeObjectConverter(tree.getModel()));
        return selectionDelegate;
    }

    /**
     * Expands all tree nodes.
     */
    public void expandAll() {
        tree.expandAll();
    }

    /**
     * Sets the number of rows visible in the tree.
     *
     * @param rowCount  number of visible rows
     */
    public void setVisibleRowCount(int rowCount) {
        tree.setVisibleRowCount(rowCount);
    }

    /**
     * Sets the selection mode for the tree.
     *
     * @param selectionMode  selection mode
     */
    public void setSelectionMode(KongaTree.SelectionMode selectionMode) {
        tree.setSelectionMode(selectionMode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void decorate(UiCanvas canvas) {
        treePanel.decorate(canvas);
    }

    /**
     * Requests focus for the tree.
     */
    public void requestFocus() {
        tree.requestFocusInWindow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OrderedSelection getSelection() {
        // Listeners and callers see the selection through the delegate, never through the panel.
        return selectionDelegate.getSelection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSelectionListener(SelectionListener listener) {
        selectionDelegate.addSelectionListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeSelectionListener(SelectionListener listener) {
        selectionDelegate.removeSelectionListener(listener);
    }
}
